/*
 * Retrofit endpoint declarations. The paths have no leading slash, so they resolve under the base
 * URL's path.
 */
package com.talvorix.opvpnfree.web_service;

import com.talvorix.opvpnfree.model.AppDetailsResponse;
import com.talvorix.opvpnfree.model.File;
import com.talvorix.opvpnfree.model.FileResopnse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiInterface {

    @GET("vpn/api/singleapi")
    Call<AppDetailsResponse> getDetails();

    @GET("vpn/api/openvpn")
    Call<FileResopnse> getFilesList();

    /**
     * The int is placed into the path, so getFile(7) requests vpn/api/openvpns/7.
     */
    @GET("vpn/api/openvpns/{file}")
    Call<File> getFile(@Path("file") int file);
}
