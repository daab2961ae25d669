/*
 * Describes one server entry from the "free" list of the details response, mapped by Gson from
 * lower-case JSON keys onto capitalised fields. All eight values are strings, so signal and active
 * must be parsed by whoever uses them.
 */
package com.talvorix.opvpnfree.model;

import com.google.gson.annotations.SerializedName;

public class Server {
    @SerializedName("id")
    private String ID;
    @SerializedName("country")
    private String Country;
    @SerializedName("ip")
    private String IP;
    @SerializedName("city")
    private String City;
    @SerializedName("signal")
    private String Signal;
    @SerializedName("image")
    private String Image;
    @SerializedName("active")
    private String Active;
    /**
     * The JSON key "file" lands in FileID as text, while ApiInterface.getFile takes an int. A
     * caller must parse it first, and a non-numeric value fails at that step.
     */
    @SerializedName("file")
    private String FileID;

    public String getID() {
        return ID;
    }

    public String getCountry() {
        return Country;
    }

    public String getIP() {
        return IP;
    }

    public String getCity() {
        return City;
    }

    public String getSignal() {
        return Signal;
    }

    public String getImage() {
        return Image;
    }

    public String getActive() {
        return Active;
    }

    public String getFileID() {
        return FileID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setSignal(String signal) {
        Signal = signal;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setActive(String active) {
        Active = active;
    }

    public void setFileID(String fileID) {
        FileID = fileID;
    }
}
