/*
 * Handles an incoming push broadcast whose payload is a JSON string. When the app is running, the
 * JSON goes straight to the JavaScript notification callback. Otherwise it posts a system
 * notification whose tap opens an activity, with the JSON and flags as intent extras. A missing
 * extras bundle or payload ends the call quietly, and malformed JSON or a missing field is only
 * logged.
 */
package yapl.android;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;
import org.me.mobiexpensifyg.LantalixActivityBase;
import org.me.mobiexpensifyg.R;

/**
 * Receives push notifications and either passes them to the javascript
 * callback or shows them as a system notification.
 */
public class YaplNotificationReceiver extends BroadcastReceiver {

    /*
     * If the app is running, calls the javascript callback with the notification data;
     * otherwise shows a visible notification.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            Bundle extras = intent.getExtras();
            if (extras == null) {
                Yapl.logInfo("Intent had no extra data, returning.");
                return;
            }

            // Any broadcast without a string under this key is ignored.
            String parsedData = extras.getString("com.parse.Data");
            if (parsedData == null) {
                Yapl.logInfo("Parse data is empty, returning.");
                return;
            }

            JSONObject json;
            json = new JSONObject(parsedData);
            Yapl.getActivity();
            Boolean appIsRunning = YaplActivityBase.isAppRunning(context);
            // This flag is passed on: true to the callback here, and always false in the intent
            // extras on the other branch.
            if (appIsRunning) {
                // App is in the foreground, execute callback.
                Yapl.logAlert("App is running, calling the notification callback");
                Yapl.callJSFunction(Yapl.getInstance().getNotificationCallback(), json.toString(), appIsRunning);
            } else {
                // App is not running, build a notification:
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context)
                                .setSmallIcon(R.drawable.notification_icon)
                                .setContentTitle(json.getString("titleMessage"))
                                .setContentText(json.getString("message"))
                                .setAutoCancel(true)
                                .setTicker("Lantalix\n" + json.getString("message"));
                // Fixed id, so a new notification replaces one still shown instead of stacking.
                int mNotificationId = 1;
                Intent resultIntent = new Intent(context, LantalixActivityBase.class);
                // The opened activity receives this marker and the payload string as extras.
                resultIntent.putExtra("fromPushNotification", true);
                resultIntent.putExtra("jsonString", json.toString());
                resultIntent.putExtra("appIsRunning", appIsRunning);

                PendingIntent resultPendingIntent =
                        PendingIntent.getActivity(
                                context,
                                0,
                                resultIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
                mBuilder.setContentIntent(resultPendingIntent);

                NotificationManager mNotifyMgr  =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Builds the notification and issues it.
                mNotifyMgr.notify(mNotificationId, mBuilder.build());
                Yapl.logAlert("App is not running, creating notification.");
            }
        } catch (JSONException e) {
            Yapl.logAlert("JSONException while parsing notification: " + e.getMessage());
        }
    }

}
