/*
 * Bridges Airship push delivery to the JS layer and to locally posted Android notifications.
 * Pushes arrive in onPushReceived, are turned into a JSNotification, and either go straight to the
 * JS receive callback (app in foreground) or become a local notification whose PendingIntent
 * carries the notification as JSON. When the activity resumes from that notification,
 * handleOnActivityResume reads the JSON back out of the intent and hands it to the JS selection
 * callback. The JS callbacks must be set through the setters before they can be invoked, and
 * register ties the Airship contact to an account and installs the foreground display hook.
 */
package yapl.android.managers;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.urbanairship.UAirship;
import com.urbanairship.android.framework.proxy.AirshipPluginExtensions;
import com.urbanairship.android.framework.proxy.AirshipPluginOverride;
import com.urbanairship.push.PushListener;
import com.urbanairship.push.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.me.mobiexpensifyg.LantalixActivityBase;
import org.me.mobiexpensifyg.PayloadHandler;
import org.me.mobiexpensifyg.R;
import org.me.mobiexpensifyg.ReactNativeManager;

import yapl.android.Yapl;
import yapl.android.YaplActivityBase;
import yapl.android.misc.YAPLUtils;
import yapl.js.jscnative.JSCFunction;

@SuppressWarnings({"WeakerAccess"})
public class PushNotificationManager implements PushListener {

    // Intent extra keys shared by pendingIntentForLocalNotification, which writes them, and
    // onResumeFromLocalNotification, which reads and then clears them.
    private static final String JS_NOTIFICATION_FIELD = "jsNotification";
    private static final String IS_LOCAL_NOTIFICATION_FIELD = "isLocalNotification";
    private static final String ENABLE_PUSH_NOTIFICATIONS_TASK_IS_HIDDEN = "YAPLEnablePushNotificationsTaskIsHidden";

    public Boolean hasPendingOldDotNotification = false;

    static public class JSNotification {
        /**
         * The payload's "type" string is matched against name; icon becomes the notification's
         * small icon and name becomes the group reported by getGroup.
         */
        public enum NotificationType {
            UNKNOWN("unknown", 0, R.drawable.small_icon_notification, R.color.brand_dark_green),
            REPORT_REIMBURSED("reportReimbursed", 1, R.drawable.ic_reimbursed, R.color.report_reimbursed);

            String name;
            Integer id;
            Integer icon;
            Integer backgroundColor;

            NotificationType(String name, Integer id, Integer icon, Integer backgroundColor) {
                this.name = name;
                this.id = id;
                this.icon = icon;
                this.backgroundColor = backgroundColor;
            }

            /**
             * Matching is case-insensitive, so "REPORTREIMBURSED" returns REPORT_REIMBURSED. A
             * null, empty or unrecognised type falls back to UNKNOWN instead of failing.
             */
            public static NotificationType fromString(String typeName) {
                if (typeName == null || typeName.isEmpty()) {
                    return UNKNOWN;
                }
                for (NotificationType type: NotificationType.values()) {
                    if (typeName.equalsIgnoreCase(type.name)) {
                        return type;
                    }
                }
                return UNKNOWN;
            }
        }

        private String mTitle, mMessage;
        private JSONObject mPayload;
        private long mCreationTime;

        /**
         * The creation time recorded here is what getID later derives the Android notification ID
         * from.
         */
        public JSNotification(String title, String message, JSONObject payload) {
            mTitle = title;
            mMessage = message;
            mPayload = payload;
            mCreationTime = System.currentTimeMillis();
        }

        /**
         * Title and message are left empty; only the payload is kept.
         */
        public JSNotification(JSONObject payload) {
            mTitle = "";
            mMessage = "";
            mPayload = payload;
        }

        /**
         * Title and alert text come from Airship's bundle keys. The raw "payload" string goes
         * through PayloadHandler before JSON parsing. If parsing fails, an empty payload is used,
         * so getType then yields UNKNOWN, and missing title or message become "".
         */
        public static JSNotification fromRemoteNotification(PushMessage notification) {
            String title = notification.getPushBundle().getString("com.urbanairship.title");
            String message = notification.getPushBundle().getString("com.urbanairship.push.ALERT");

            JSONObject payloadObject;
            try {
                String payloadString = notification.getPushBundle().getString("payload");
                PayloadHandler handler = new PayloadHandler();
                String processedPayload = handler.processPayload(payloadString);
                payloadObject = new JSONObject(processedPayload);
            } catch (JSONException e) {
                Yapl.logAlert("Unable to parse payload: " + e.getLocalizedMessage());
                payloadObject = new JSONObject();
            }
            return new JSNotification(
                    title != null ? title : "",
                    message != null ? message : "",
                    payloadObject);
        }

        /**
         * Reads back the same title, message and payload shape that toJSON writes. Absent fields
         * become "" or an empty payload.
         */
        public static JSNotification fromJSNotification(JSONObject notification) {
            JSONObject payload = notification.optJSONObject("payload");
            return new JSNotification(
                notification.optString("title", ""),
                notification.optString("message", ""),
                payload != null ? payload : new JSONObject());
        }
        public String getTitle() { return mTitle; }
        public String getMessage() { return mMessage; }
        /**
         * optString returns "" when the payload has no "sound" key.
         */
        public String getSoundFileName() { return mPayload.optString("sound"); }
        public JSONObject getPayload() { return mPayload; }

        public NotificationType getType() {
            return NotificationType.fromString(mPayload.optString("type"));
        }

        public String getGroup() {
            return getType().name;
        }

        /**
         * The cast keeps only the low 32 bits of the millisecond timestamp, so the ID can be
         * negative. Two notifications created in the same millisecond share an ID.
         */
        public int getID() {
            // Very likely to be unique value and, unlike a random number, is actually
            // represents something meaningful
            return (int) mCreationTime;
        }

        /**
         * The resulting {title, message, payload} object is what is stored as an intent extra and
         * passed to JS. fromJSNotification parses that same form.
         */
        public JSONObject toJSON() {
            JSONObject json = new JSONObject();
            try {
                json.put("title", mTitle);
                json.put("message", mMessage);
                json.put("payload", mPayload);
            } catch (JSONException e) {
                Yapl.logInfo("Error while handling the js notification: "  + e.getLocalizedMessage());
                json = new JSONObject();
            }
            return json;
        }

        @Override
        public String toString() {
            return toJSON().toString();
        }
    }

    // Lazily created singleton instance.
    static private PushNotificationManager sInstance;

    // Singleton is private so it can't be constructed from outside this class
    private PushNotificationManager(){
        // Adding the listener here means onPushReceived only starts receiving pushes once
        // getInstance has been called for the first time.
        UAirship.shared().getPushManager().addPushListener(this);
    }

    static public PushNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushNotificationManager();
        }
        return sInstance;
    }

    // The notification ID doubles as the request code, so each notification gets its own
    // PendingIntent with its own extras. On Android 12 and later, a mutability flag is mandatory,
    // hence FLAG_IMMUTABLE. Earlier versions use FLAG_UPDATE_CURRENT, which replaces the extras of
    // a matching PendingIntent.
    public static PendingIntent pendingIntentForLocalNotification(Context context, JSNotification notification) {
        Intent resultIntent = new Intent(context, LantalixActivityBase.class);
        resultIntent.putExtra(IS_LOCAL_NOTIFICATION_FIELD, true);
        resultIntent.putExtra(JS_NOTIFICATION_FIELD, notification.toJSON().toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(context, notification.getID(), resultIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getActivity(context, notification.getID(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public String getChannelID() {
        return UAirship.shared().getChannel().getId();
    }
    // An empty or missing account ID skips registration entirely.
    public void registerOnStartup(String accountID) {
        if (accountID != null && !accountID.isEmpty()) {
            register(accountID);
        }
    }

    public boolean pushNotificationsAreEnabled() {
        Context context = Yapl.getInstance().getApplicationContext();
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    // Shared base for both the child notification and the group summary. The channel ID must match
    // the channel created in showLocalNotification, and GROUP_ALERT_SUMMARY makes only the summary
    // alert.
    private NotificationCompat.Builder createNotification(Context context) {
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.big_icon_notification);
        return new NotificationCompat.Builder(context, "LantalixPushChannel")
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setGroup("LantalixGroup")
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);
    }

    // Two notifications are posted in the same group: the content notification under its own ID,
    // and a summary under the fixed ID 0. Each call therefore replaces the previous summary rather
    // than stacking new ones.
    public void showLocalNotification(Context context, JSNotification notification) {
        Notification notificationObject = createNotification(context)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getMessage())
                .setSmallIcon(notification.getType().icon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getMessage()))
                .setTicker("Lantalix\n"+notification.getMessage())
                .setContentIntent(pendingIntentForLocalNotification(context, notification))
                .build();

        Notification notificationGroupSummary = createNotification(context)
                .setSmallIcon(R.drawable.small_icon_notification)
                .setGroupSummary(true)
                .build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The channel that createNotification names: since Android 8 a notification needs its channel.
        notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder("LantalixPushChannel",
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(context.getString(R.string.app_name)).build());

        // Without the notification permission, nothing is posted and no error is raised.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            notificationManager.notify(notification.getID(), notificationObject);
            notificationManager.notify(0, notificationGroupSummary);
        }
    }

    // The file name comes from the LantalixActivityBase class name, so renaming that class moves
    // to a new file and loses the stored flag.
    static SharedPreferences getSharedPreferences() {
        Context context = Yapl.getInstance().getApplicationContext();
        return context.getSharedPreferences(LantalixActivityBase.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    // Persisted through apply(), which writes asynchronously; an immediate
    // getEnablePushNotificationsTaskIsHidden still sees the new value from the in-memory
    // preferences.
    public static void setEnablePushNotificationsTaskIsHidden(Boolean isHidden) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(ENABLE_PUSH_NOTIFICATIONS_TASK_IS_HIDDEN, isHidden);
        editor.apply();
    }
    // Defaults to false when the flag was never stored.
    public static Boolean getEnablePushNotificationsTaskIsHidden() {
        return getSharedPreferences().getBoolean(ENABLE_PUSH_NOTIFICATIONS_TASK_IS_HIDDEN, false);
    }

    // Identifies the Airship contact by account ID and then installs the foreground display
    // decision; logout undoes the identification with a contact reset.
    public void register(String accountID) {
        UAirship.shared().getContact().identify(accountID);
        configureForegroundNotifications();
    }
    // Only invokes the given JS callback when one is passed; no Airship state is changed here.
    public void deregister(JSCFunction deregisterCallback) {
        if (deregisterCallback != null)
            Yapl.callJSFunction(deregisterCallback);
    }
    public void logout() {
        UAirship.shared().getContact().reset();
    }

    // Native callbacks
    private JSCFunction mOnNotificationReceived, mOnNotificationSelected;
    // Both callbacks stay null until their setters are called; onPushReceived and
    // onResumeFromLocalNotification pass whatever is stored at the moment they run.
    public void setOnNotificationReceived(JSCFunction onNotificationReceived) {
        mOnNotificationReceived = onNotificationReceived;
    }
    public void setOnNotificationSelected(JSCFunction onNotificationSelected) {
        mOnNotificationSelected = onNotificationSelected;
    }

    // Extending PushListener
    @Override
    public void onPushReceived(PushMessage message, boolean notificationPosted) {
        // In the foreground the payload goes to the JS receive callback on the UI thread. In the
        // background a local notification is shown instead.
        JSNotification notification = JSNotification.fromRemoteNotification(message);
        Context applicationContext = UAirship.getApplicationContext();

        // The same notification object is used on both paths; in the foreground it is serialised
        // with toString, which produces the toJSON form.
        if (!YaplActivityBase.isAppIsInBackground(applicationContext)) {
            Yapl.logInfo("Passing the notification to js.");
            YAPLUtils.runOnUiThread(() -> Yapl.callJSFunction(mOnNotificationReceived, notification.toString()));
        } else {
            Yapl.logInfo("Showing notification.");
            showLocalNotification(applicationContext, notification);
        }
    }

    public void setHasPendingOldDotNotification(Boolean hasPendingOldDotNotification) {
        PushNotificationManager pushNotificationManager = sInstance;
        pushNotificationManager.hasPendingOldDotNotification = hasPendingOldDotNotification;
    }

    // Always reports true; no prompt state is tracked here.
    public boolean hasAuthorizationPromptBeenShown() {
        return true;
    }

    // Returns true only when the intent was built by pendingIntentForLocalNotification and still
    // carries a non-empty notification JSON.
    public boolean handleOnActivityResume(Intent intent) {
        if (intent != null && intent.getBooleanExtra(IS_LOCAL_NOTIFICATION_FIELD, false)) {
            return onResumeFromLocalNotification(intent);
        }
        return false;
    }

    public boolean onResumeFromLocalNotification(Intent intent) {
        String jsonString = intent.getStringExtra(JS_NOTIFICATION_FIELD);
        // The flag and JSON are cleared on the intent itself, so a later resume with the same
        // intent fails the check in handleOnActivityResume and does not select the notification a
        // second time.
        intent.putExtra(IS_LOCAL_NOTIFICATION_FIELD, false);
        intent.putExtra(JS_NOTIFICATION_FIELD, "");
        if (jsonString != null && !jsonString.isEmpty()){
            Yapl.callJSFunction(mOnNotificationSelected, jsonString);
            return true;
        } else {
            return false;
        }
    }

    // The hook is consulted for each push while the app is in the foreground. Override(false)
    // suppresses Airship's own display, leaving onPushReceived's JS forwarding as the only
    // foreground path.
    private void configureForegroundNotifications() {
        // Use Airship's default foreground display only while the React Native fragment is open
        AirshipPluginExtensions.INSTANCE.setOnShouldDisplayForegroundNotification((pushMessage, continuation) -> {
            if (ReactNativeManager.isReactNativeFragmentOpened()) {
                return AirshipPluginOverride.UseDefault.INSTANCE;
            } else {
                return new AirshipPluginOverride.Override(false);
            }
        });
    }
}
