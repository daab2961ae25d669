/*
 * An AsyncTask whose background step builds a JSON object of device info, POSTs it as UTF-8 and
 * reads the whole reply. onPostExecute runs on the main thread and locks on StoragePrefs.instance
 * and EventConfig.instance, so both must exist before a reply arrives.
 */
package me.garrevo.cheshmakplussdk.core;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.garrevo.cheshmakplussdk.advertise.DeviceInfoCallback;
import me.garrevo.cheshmakplussdk.core.network.NetworkConfig;
import me.garrevo.cheshmakplussdk.eventlib.core.common.EventConfig;

/**
 * Posts the device info to the initiate address; the reply is the plus config. On the main
 * thread it is stored, applied, marks the SDK initiated for the event library and refreshes the
 * waiting ads. A failed request changes nothing.
 */
public final class InitiateTask extends AsyncTask<Void, Void, String> {
    public DeviceInfoCallback callback;

    public InitiateTask(DeviceInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public final String doInBackground(Void... params) {
        try {
            Context context = callback.contextRef.get();
            JSONObject data = new JSONObject();
            DeviceInfoCallback.addDeviceInfo(context, data);

            HttpURLConnection connection = (HttpURLConnection) new URL(NetworkConfig.initiateUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Writing the body before getInputStream sends the request; getInputStream throws on
            // an HTTP error status, which ends in the catch below.
            OutputStream out = connection.getOutputStream();
            out.write(data.toString().getBytes("UTF-8"));
            out.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder reply = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets its newline back, so a one-line reply {} is returned as "{}\n".
                reply.append(line).append('\n');
            }
            reader.close();
            connection.disconnect();
            return reply.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final void onPostExecute(String config) {
        if (config == null) return;
        synchronized (StoragePrefs.instance) {
            // commit writes synchronously, so the config is saved before it is applied.
            StoragePrefs.instance.editor.putString("PLUS_CONFIG", config).commit();
        }
        RemoteConfig.applyRemoteConfig();
        synchronized (EventConfig.instance) {
            // IS_INITIATE is set only after a reply has been stored and applied.
            EventConfig.instance.editor.putBoolean("IS_INITIATE", true).commit();
        }
        // The copy-on-write list is iterated as a snapshot, so an ad added during this loop is
        // skipped now and refreshed only after a later config.
        for (RefreshCallback refreshCallback : RefreshAds.callbacks) {
            refreshCallback.onRefresh();
        }
    }
}
