// Stand-in for the contact of the Airship push SDK (UAirship.getContact()), which no registry here
// serves. Written from its callers (yapl.android.managers.PushNotificationManager).
package com.urbanairship;

/**
 * The user this channel belongs to: a named user after identify, none after reset.
 */
public class Contact {

    private String namedUserId;

    public void identify(String namedUserId) {
        this.namedUserId = namedUserId;
    }

    public void reset() {
        namedUserId = null;
    }
}
