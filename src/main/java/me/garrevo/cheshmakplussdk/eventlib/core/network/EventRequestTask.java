package me.garrevo.cheshmakplussdk.eventlib.core.network;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one JSON body to url and reports the reply to the callback on the main thread: a 2xx
 * reply to handleSuccess, anything else to handleError with the error body (null when no reply
 * arrived). The timeouts come from NetworkConfig.
 */
public final class EventRequestTask extends AsyncTask<Void, Void, Boolean> {
    public WeakReference<Context> contextRef;
    public String body;
    public String url;
    // extra and flags are passed as null and 0 by EventSendTask and are not used
    public Object extra;
    public int flags;
    public ResponseCallback callback;
    public String name;
    public String errorBody;

    public EventRequestTask(WeakReference<Context> contextRef, String body, String url, Object extra, int flags, ResponseCallback callback, String name) {
        this.contextRef = contextRef;
        this.body = body;
        this.url = url;
        this.extra = extra;
        this.flags = flags;
        this.callback = callback;
        this.name = name;
    }

    @Override
    public final Boolean doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            int timeout = NetworkConfig.getInstance().timeoutMillis;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                return true;
            }
            InputStream in = connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                errorBody = bytes.toString("UTF-8");
            }
        } catch (Exception e) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    @Override
    public final void onPostExecute(Boolean success) {
        if (success) {
            callback.handleSuccess();
        } else {
            callback.handleError(errorBody);
        }
    }
}
