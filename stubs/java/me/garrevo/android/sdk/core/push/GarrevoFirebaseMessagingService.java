// Stand-in for the Garrevo core SDK's push service me.garrevo.android.sdk.core.push.GarrevoFirebaseMessagingService:
// a FirebaseMessagingService that tells Garrevo messages (those whose data carries "customData") from others.
package me.garrevo.android.sdk.core.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class GarrevoFirebaseMessagingService extends FirebaseMessagingService {

    public boolean isGarrevoMessage(RemoteMessage message) {
        return message.getData().containsKey("customData");
    }
}
