// Stand-in for com.urbanairship.UAirship of the Airship push SDK, which no registry here serves.
// Written from its callers (yapl.android.managers.PushNotificationManager).
package com.urbanairship;

import android.app.ActivityThread;
import android.content.Context;

/**
 * One instance per process, made on first use. It holds the channel and the contact; there is no
 * Airship server behind them.
 */
public class UAirship {

    private static UAirship shared;

    private final Channel channel = new Channel();
    private final Contact contact = new Contact();

    public static UAirship shared() {
        if (shared == null) {
            shared = new UAirship();
        }
        return shared;
    }

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }

    public Channel getChannel() {
        return channel;
    }

    public Contact getContact() {
        return contact;
    }
}
