// Stand-in for com.urbanairship.UAirship of the Airship push SDK, which no registry here serves.
// Written from its callers (yapl.android.managers.PushNotificationManager).
package com.urbanairship;

import android.app.ActivityThread;
import android.content.Context;

import com.urbanairship.push.PushManager;

/**
 * One instance per process (per Application), made on first use. It holds the channel, the contact
 * and the push listeners; there is no Airship server behind them.
 */
public class UAirship {

    private static UAirship shared;

    private final Channel channel = new Channel();
    private final Contact contact = new Contact();
    private final PushManager pushManager = new PushManager();
    private final Context application = getApplicationContext();

    public static UAirship shared() {
        if (shared == null || shared.application != getApplicationContext()) {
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

    public PushManager getPushManager() {
        return pushManager;
    }
}
