/*
 * Handles push messages. Messages recognised by isGarrevoMessage go to the base service first, and
 * then their data map is read twice: once for a "username" inside the "customData" JSON string,
 * which opens an Instagram profile, and once for a "link", which is opened with ACTION_VIEW. The
 * two reads sit in separate try blocks, so a missing key in one does not stop the other. Any other
 * message is only logged.
 */
package com.talvorix.opvpnfree;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import me.garrevo.android.sdk.core.push.GarrevoFirebaseMessagingService;

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
public class MyFirebase extends GarrevoFirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (isGarrevoMessage(message)) {
            super.onMessageReceived(message);
            try {
                // customData must itself be a JSON string. If it or "username" is absent,
                // getString throws, and the catch below only logs the error.
                JSONObject object = new JSONObject(message.getData());
                Log.i("webTag1", "object: " + object);
                JSONObject data = new JSONObject(object.getString("customData"));
                Log.i("webTag1", "data: " + data);
                String url = data.getString("username");
                Log.i("webTag1", "url: " + url);
                Uri mUri = Uri.parse("http://instagram.com/_u/" + url);
                Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                // Restricting the intent to the Instagram package makes startActivity throw if
                // that app is not installed. The catch then opens the same profile as a plain web
                // URL instead.
                mIntent.setPackage("com.instagram.android");
                // NEW_TASK is needed because the activity is started from a service context rather
                // than from an activity.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(mIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/" + url))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.i("webTag1", "onMessageReceived  3 ");
                Log.i("webTag1", "onMessageReceived: " + e);
            }


            // This second attempt runs whether or not the profile attempt succeeded.
            try {
                JSONObject object = new JSONObject(message.getData());
                Log.i("webTag1", "object: " + object);
                JSONObject data = new JSONObject(object.getString("customData"));
                Log.i("webTag1", "data: " + data);
                String url = data.getString("link");
                Log.i("webTag1", "url: " + url);
                try {
                    // The link string is parsed as given. If no app can handle it, the failure is
                    // only logged.
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                } catch (ActivityNotFoundException e) {
                    Log.i("webTag1", "url: " + e);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.i("webTag1", "onMessageReceived  3 ");
                Log.i("webTag1", "onMessageReceived: " + e);
            }

        } else {
            Log.i("webTag1", "onMessageReceived  0 ");
        }
    }
}
