// Stand-in for com.urbanairship.push.PushMessage of the Airship push SDK, which no registry here
// serves. Written from its callers (PushNotificationManager, AirshipFirebaseIntegration).
package com.urbanairship.push;

import android.os.Bundle;

/**
 * A received push: the key/value pairs it carried.
 */
public class PushMessage {

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    public Bundle getPushBundle() {
        return pushBundle;
    }
}
