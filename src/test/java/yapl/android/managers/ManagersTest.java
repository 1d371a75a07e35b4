package yapl.android.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.me.mobiexpensifyg.AppTests.idle;
import static org.me.mobiexpensifyg.AppTests.js;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.AppTests;
import org.me.mobiexpensifyg.Lantalix;
import org.me.mobiexpensifyg.LantalixActivityBase;
import org.me.mobiexpensifyg.ReactNativeManager;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;

import reactnativehost.SecondAppFragment;
import yapl.android.Yapl;
import yapl.android.notification.NotificationMessagingService;
import yapl.js.jscnative.JSCFunction;

@RunWith(org.me.mobiexpensifyg.LantalixTestRunner.class)
public class ManagersTest
{
    private ActivityController<LantalixActivityBase> controller;

    @Before
    public void start()
    {
        controller = AppTests.start();
    }

    /** A JS function that stores its arguments, as JSON, in the global `got`. */
    private static JSCFunction storingFunction()
    {
        js("yaplCall('yaplSetDisplayClassicCallback', function() { got = JSON.stringify(Array.prototype.slice.call(arguments)); })");
        return Yapl.getInstance().getDisplayClassicCallback();
    }

    private static void receivePush(String title, String payload)
    {
        NotificationMessagingService service = Robolectric.buildService(NotificationMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("com.urbanairship.title", title)
                .addData("com.urbanairship.push.ALERT", "Your report was paid")
                .addData("payload", payload)
                .build());
        idle();
    }

    @Test
    public void pushInTheForegroundReachesOnNotificationReceived()
    {
        js("yaplCall('yaplPushNotificationManagerBridge', 'registerOnStartup', '42');"
                + "yaplCall('yaplPushNotificationManagerBridge', 'setOnNotificationReceived', function(n) { got = n; })");

        receivePush("Reimbursed", "{\"type\":\"reportReimbursed\"}");

        assertEquals("{\"title\":\"Reimbursed\",\"message\":\"Your report was paid\",\"payload\":{\"type\":\"reportReimbursed\"}}", js("got"));
    }

    @Test
    public void pushInTheBackgroundIsPostedAndItsTapReachesOnNotificationSelected()
    {
        js("yaplCall('yaplPushNotificationManagerBridge', 'setOnNotificationSelected', function(n) { got = n; })");
        Context context = Yapl.getInstance();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, new String[] {context.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Without the post permission nothing is shown.
        receivePush("Denied", "{}");
        assertEquals(0, shadowOf(notificationManager).size());

        shadowOf(Yapl.getInstance()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        receivePush("Reimbursed", "not json");

        // The notification and its group summary.
        List<Notification> posted = shadowOf(notificationManager).getAllNotifications();
        assertEquals(2, posted.size());
        assertNotNull(notificationManager.getNotificationChannel("LantalixPushChannel"));
        Notification shown = posted.get(0).contentIntent != null ? posted.get(0) : posted.get(1);
        assertEquals("Reimbursed", shown.extras.getString(Notification.EXTRA_TITLE));

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LantalixActivityBase.class.getName(), tap.getComponent().getClassName());
        controller.pause().newIntent(tap).resume();
        idle();

        // A payload that is no JSON becomes an empty object.
        assertEquals("{\"title\":\"Reimbursed\",\"message\":\"Your report was paid\",\"payload\":{}}", js("got"));
    }

    @Test
    public void walletAnswersAsADeviceWithoutAWallet()
    {
        js("yaplCall('yaplWalletManagerBridge', 'addHadErrorCallback', function(e) { errors = (typeof errors == 'undefined' ? '' : errors) + e + ';'; });"
                + "yaplCall('yaplWalletManagerBridge', 'getTokenList', function(list) { tokens = list; })");
        assertEquals("[]", js("tokens"));

        // The wallet's own screen reports back with request code 1098.
        Intent walletScreen = new Intent("wallet.CREATE");
        controller.get().startActivityForResult(walletScreen, 1098);
        shadowOf(controller.get()).receiveResult(walletScreen, Activity.RESULT_OK, new Intent());
        idle();

        assertEquals("No wallet is available on this device;", js("errors"));
    }

    @Test
    public void openNewAppShowsTheSecondAppWithItsDeepLinkAndTakesTheBackButton()
    {
        js("yaplCall('yaplSetDisplayClassicCallback', function() {});"
                + "got = '' + yaplCall('yaplIsHandlingOldAppDeeplink') + ' ' + yaplCall('yaplOpenNewApp', 'r/', '123')");
        idle();

        assertEquals("false true", js("got"));
        SecondAppFragment fragment = (SecondAppFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ReactNativeFragment");
        assertEquals("123", fragment.getLaunchOptions().getString("deeplinkValue"));
        assertTrue(ReactNativeManager.isReactNativeFragmentOpened());

        controller.get().onBackPressed();
        assertTrue(Lantalix.getInstance().getReactHost().getReceived().contains("back"));
    }

    @Test
    public void googleSignInReportsTheAccountAndACancel()
    {
        JSCFunction callback = storingFunction();
        GoogleIdentityManager.INSTANCE.signIn(callback);
        ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(1004, started.requestCode);

        Intent signedIn = new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.createDefault())
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(controller.get()).receiveResult(started.intent, Activity.RESULT_OK, signedIn);
        idle();
        assertTrue(js("got"), js("got").startsWith("[false,"));

        GoogleIdentityManager.INSTANCE.signIn(callback);
        shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(12501)));
        idle();
        assertTrue(js("got"), js("got").contains("\\\"didUserCancel\\\":true"));
    }

    @Test
    public void appleRedirectReachesTheRedirectCallback()
    {
        AppleIdentityManager.Companion.getInstance().setRedirectCallback(storingFunction());

        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("lantalix://open?json=" + Uri.encode("{\"id_token\":\"tok\",\"state\":\"s1\"}")));
        controller.pause().newIntent(redirect).resume();
        idle();

        assertEquals("[\"tok\",\"s1\",null,null]", js("got"));
    }
}
