/*
 * Top-level body of ApiInterface.getDetails, which Gson splits into three lists by JSON key.
 */
package com.talvorix.opvpnfree.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppDetailsResponse {
    /**
     * The JSON key is "free", not "servers". A response without it leaves getServers returning
     * null, not an empty list.
     */
    @SerializedName("free")
    private List<Server> servers;
    @SerializedName("admobe")
    private List<Admobe> admobes;
    @SerializedName("blocked")
    private List<Blocked> blocked;

    public List<Server> getServers() {
        return servers;
    }

    public List<Admobe> getAdmobes() {
        return admobes;
    }

    public List<Blocked> getBlocked() {
        return blocked;
    }

    public void setServers(List<Server> servers) {
        this.servers = servers;
    }

    public void setAdmobes(List<Admobe> admobes) {
        this.admobes = admobes;
    }

    public void setBlocked(List<Blocked> blocked) {
        this.blocked = blocked;
    }
}
