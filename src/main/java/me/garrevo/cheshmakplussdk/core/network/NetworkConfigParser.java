package me.garrevo.cheshmakplussdk.core.network;

import org.json.JSONArray;

/**
 * The address list a web ad asks to load in parallel (WebViewHandler.loadInParallel).
 */
public final class NetworkConfigParser {
    public JSONArray networks;

    public NetworkConfigParser(JSONArray networks) {
        this.networks = networks;
    }
}
