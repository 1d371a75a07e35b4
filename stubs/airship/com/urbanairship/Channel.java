// Stand-in for the channel of the Airship push SDK (UAirship.getChannel()), which no registry here
// serves. Written from its callers (PushNotificationManager, NotificationMessagingService).
package com.urbanairship;

import java.util.UUID;

/**
 * This install's push channel: an id made once per process, and the push token it was given.
 */
public class Channel {

    private final String id = UUID.randomUUID().toString();
    private String pushToken;

    public String getId() {
        return id;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
