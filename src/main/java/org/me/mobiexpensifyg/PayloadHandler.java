package org.me.mobiexpensifyg;

/**
 * Turns the "payload" string of a remote notification into the JSON text that
 * PushNotificationManager parses. The payload arrives as that JSON text already.
 */
public class PayloadHandler {

    public String processPayload(String payloadString) {
        return payloadString;
    }
}
