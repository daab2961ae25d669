/*
 * Holds one entry of the "blocked" array in the details response: an app version, ad text and link
 * fields, and a default server number. Gson fills the fields from the annotated keys, and every
 * value stays text except default_server.
 */
package com.talvorix.opvpnfree.model;

import com.google.gson.annotations.SerializedName;

public class Blocked {
    /**
     * The JSON key "id" maps to the upper-case field ID, and getID and setID follow that spelling.
     */
    @SerializedName("id")
    private String ID;
    @SerializedName("app_version")
    private String app_version;
    @SerializedName("ad_active")
    private String ad_active;
    @SerializedName("ad_title")
    private String ad_title;
    @SerializedName("ad_dec")
    private String ad_dec;
    @SerializedName("ad_button_title")
    private String ad_button_title;
    @SerializedName("ad_button_link")
    private String ad_button_link;
    @SerializedName("ad_img")
    private String ad_img;
    /**
     * This is the only numeric field. A missing key leaves it at 0, and a non-numeric value makes
     * Gson fail the whole response parse, not just this field.
     */
    @SerializedName("default_server")
    private int default_server;

    public String getID() {
        return ID;
    }

    public String getApp_version() {
        return app_version;
    }

    /**
     * ad_active is text, so any check against it must compare strings, not booleans.
     */
    public String getAd_active() {
        return ad_active;
    }

    public String getAd_title() {
        return ad_title;
    }

    public String getAd_dec() {
        return ad_dec;
    }

    public String getAd_button_title() {
        return ad_button_title;
    }

    public String getAd_button_link() {
        return ad_button_link;
    }

    public String getAd_img() {
        return ad_img;
    }

    public int getDefault_server() {
        return default_server;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setAd_active(String ad_active) {
        this.ad_active = ad_active;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public void setAd_dec(String ad_dec) {
        this.ad_dec = ad_dec;
    }

    public void setAd_button_title(String ad_button_title) {
        this.ad_button_title = ad_button_title;
    }

    public void setAd_button_link(String ad_button_link) {
        this.ad_button_link = ad_button_link;
    }

    public void setAd_img(String ad_img) {
        this.ad_img = ad_img;
    }

    public void setDefault_server(int default_server) {
        this.default_server = default_server;
    }
}
