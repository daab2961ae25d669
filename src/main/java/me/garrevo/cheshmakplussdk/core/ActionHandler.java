package me.garrevo.cheshmakplussdk.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

/**
 * Runs a web ad's action: opens data's "url" in a viewer. Anything else is ignored.
 */
public final class ActionHandler {

    public ActionHandler(JSONObject data, Context context) {
        String url = data.optString("url", "");
        if (url.isEmpty()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
