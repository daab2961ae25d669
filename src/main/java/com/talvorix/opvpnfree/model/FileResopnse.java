/*
 * Response of ApiInterface.getFilesList. Gson fills one list of File records from the "ovpn_file"
 * key and leaves it null if that key is absent.
 */
package com.talvorix.opvpnfree.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FileResopnse {
    @SerializedName("ovpn_file")
    private List<File> ovpn_file;

    public List<File> getOvpn_file() {
        return ovpn_file;
    }

    public void setOvpn_file(List<File> ovpn_file) {
        this.ovpn_file = ovpn_file;
    }
}
