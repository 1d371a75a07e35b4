// Stand-in for com.urbanairship.push.PushListener of the Airship push SDK, which no registry here
// serves. Written from its one implementer (yapl.android.managers.PushNotificationManager).
package com.urbanairship.push;

public interface PushListener {

    void onPushReceived(PushMessage message, boolean notificationPosted);
}
