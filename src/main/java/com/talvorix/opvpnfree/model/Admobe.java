/*
 * Holds one entry of the "admobe" array in the details response, filled by Gson from the JSON keys
 * named in the SerializedName annotations. Every value is a String kept as sent, so flags or
 * numbers arrive as text and the caller must interpret them. The getters and setters only read and
 * write the fields, and nothing is validated.
 */
package com.talvorix.opvpnfree.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson builds instances by reflection and writes the fields directly. A key missing from the JSON
 * therefore leaves its field null rather than empty, so callers must null-check each getter
 * result.
 */
public class Admobe {
    @SerializedName("app_id")
    private String app_id;
    /**
     * Each ad value below has a matching *_type field. The two are stored separately, and nothing
     * in this class ties one to the other.
     */
    @SerializedName("banner_server")
    private String banner_server;
    @SerializedName("banner_server_type")
    private String banner_server_type;
    @SerializedName("interstitial_splash")
    private String interstitial_splash;
    @SerializedName("interstitial_splash_type")
    private String interstitial_splash_type;
    @SerializedName("interstitial_main")
    private String interstitial_main;
    @SerializedName("interstitial_main_type")
    private String interstitial_main_type;
    /**
     * The _c pair uses JSON keys distinct from interstitial_main and interstitial_main_type, so
     * changing either annotation remaps only that one field.
     */
    @SerializedName("interstitial_main_c")
    private String interstitial_main_c;
    @SerializedName("interstitial_main_type_c")
    private String interstitial_main_type_c;
    /**
     * This field is a String even if the server sends a number or boolean, because Gson turns JSON
     * primitives into their text form for String fields.
     */
    @SerializedName("ad_after_open")
    private String ad_after_open;
    @SerializedName("native_main")
    private String native_main;
    @SerializedName("native_main_type")
    private String native_main_type;
    @SerializedName("native_close_dialog")
    private String native_close_dialog;
    @SerializedName("native_close_dialog_type")
    private String native_close_dialog_type;

    /**
     * Getters return the stored reference as it is, null included, and none of them falls back to
     * a default.
     */
    public String getApp_id() {
        return app_id;
    }

    public String getBanner_server() {
        return banner_server;
    }

    public String getBanner_server_type() {
        return banner_server_type;
    }

    public String getInterstitial_splash() {
        return interstitial_splash;
    }

    public String getInterstitial_splash_type() {
        return interstitial_splash_type;
    }

    public String getInterstitial_main() {
        return interstitial_main;
    }

    public String getInterstitial_main_type() {
        return interstitial_main_type;
    }

    public String getInterstitial_main_c() {
        return interstitial_main_c;
    }

    public String getInterstitial_main_type_c() {
        return interstitial_main_type_c;
    }

    public String getAd_after_open() {
        return ad_after_open;
    }

    public String getNative_main() {
        return native_main;
    }

    public String getNative_main_type() {
        return native_main_type;
    }

    public String getNative_close_dialog() {
        return native_close_dialog;
    }

    public String getNative_close_dialog_type() {
        return native_close_dialog_type;
    }

    /**
     * Each setter overwrites one field without checks, so an object edited after parsing no longer
     * matches what the server sent.
     */
    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setBanner_server(String banner_server) {
        this.banner_server = banner_server;
    }

    public void setBanner_server_type(String banner_server_type) {
        this.banner_server_type = banner_server_type;
    }

    public void setInterstitial_splash(String interstitial_splash) {
        this.interstitial_splash = interstitial_splash;
    }

    public void setInterstitial_splash_type(String interstitial_splash_type) {
        this.interstitial_splash_type = interstitial_splash_type;
    }

    public void setInterstitial_main(String interstitial_main) {
        this.interstitial_main = interstitial_main;
    }

    public void setInterstitial_main_type(String interstitial_main_type) {
        this.interstitial_main_type = interstitial_main_type;
    }

    public void setInterstitial_main_c(String interstitial_main_c) {
        this.interstitial_main_c = interstitial_main_c;
    }

    public void setInterstitial_main_type_c(String interstitial_main_type_c) {
        this.interstitial_main_type_c = interstitial_main_type_c;
    }

    public void setAd_after_open(String ad_after_open) {
        this.ad_after_open = ad_after_open;
    }

    public void setNative_main(String native_main) {
        this.native_main = native_main;
    }

    public void setNative_main_type(String native_main_type) {
        this.native_main_type = native_main_type;
    }

    public void setNative_close_dialog(String native_close_dialog) {
        this.native_close_dialog = native_close_dialog;
    }

    public void setNative_close_dialog_type(String native_close_dialog_type) {
        this.native_close_dialog_type = native_close_dialog_type;
    }
}
