// Stand-in for com.urbanairship.push.PushManager of the Airship push SDK, which no registry here
// serves. Written from its callers (PushNotificationManager, AirshipFirebaseIntegration).
package com.urbanairship.push;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each received push to the listeners the app added.
 */
public class PushManager {

    private final List<PushListener> pushListeners = new ArrayList<>();

    public void addPushListener(PushListener listener) {
        pushListeners.add(listener);
    }

    public void onPushReceived(PushMessage message, boolean notificationPosted) {
        for (PushListener listener : new ArrayList<>(pushListeners)) {
            listener.onPushReceived(message, notificationPosted);
        }
    }
}
