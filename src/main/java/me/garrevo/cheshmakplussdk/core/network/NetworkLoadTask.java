/*
 * Each task sends one GET to the address at index in parser.networks, off the main thread; a bad
 * index or an unreachable address only prints a stack trace.
 */
package me.garrevo.cheshmakplussdk.core.network;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests the address at index of the parser's list. The reply and any error are ignored.
 */
public final class NetworkLoadTask extends AsyncTask<Void, Void, Void> {
    public NetworkConfigParser parser;
    public int index;

    public NetworkLoadTask(NetworkConfigParser parser, int index) {
        this.parser = parser;
        this.index = index;
    }

    @Override
    public final Void doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(parser.networks.getString(index)).openConnection();
            // openConnection alone contacts nothing, so asking for the status code is what sends
            // the request and waits for the reply.
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
