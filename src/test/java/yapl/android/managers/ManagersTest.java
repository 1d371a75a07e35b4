/*
 * Robolectric tests that drive the app's native manager bridges from JavaScript through yaplCall,
 * then check what reaches JS callbacks, the activity and the second app's host. Each test starts
 * the app with AppTests.start and keeps the activity controller. It registers JS callbacks that
 * store their arguments in globals such as got or wallet, triggers the native side, and idles the
 * main looper before reading those globals back with js. The paths covered are push messages in
 * the foreground and background, the device wallet and the card list, opening and closing the
 * second app, and the Google, Apple and Intercom bridges, which are also checked for refusing an
 * unknown command.
 */
package yapl.android.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.AppTests;
import org.me.mobiexpensifyg.Lantalix;
import org.me.mobiexpensifyg.LantalixActivityBase;
import org.me.mobiexpensifyg.R;
import org.me.mobiexpensifyg.ReactNativeManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.List;

import reactnativehost.SecondAppFragment;
import yapl.android.Yapl;
import yapl.android.notification.NotificationMessagingService;

@RunWith(org.me.mobiexpensifyg.LantalixTestRunner.class)
public class ManagersTest
{
    /**
     * Kept from setup so tests can pause, resume and deliver new intents to the same activity, or
     * reach its fragment manager.
     */
    private ActivityController<LantalixActivityBase> controller;

    @Before
    public void start()
    {
        controller = AppTests.start();
    }

    private static void receivePush(String title, String payload)
    {
        // Builds and creates a fresh messaging service on each call, then hands it a message whose
        // data keys carry the title, the alert text and the payload. The alert text is fixed,
        // which is why every expected JSON message below has the same message field.
        NotificationMessagingService service = Robolectric.buildService(NotificationMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("com.urbanairship.title", title)
                .addData("com.urbanairship.push.ALERT", "Your report was paid")
                .addData("payload", payload)
                .build());
        // Idles so that whatever the service posted to the main looper, such as the JS callback,
        // has run before the caller checks.
        idle();
    }

    @Test
    public void pushInTheForegroundReachesOnNotificationReceived()
    {
        // Registers for pushes and installs a callback that stores the notification in the JS
        // global got. No process importance is set here, unlike the background test, and the
        // message goes straight to this callback.
        js("yaplCall('yaplPushNotificationManagerBridge', 'registerOnStartup', '42');"
                + "yaplCall('yaplPushNotificationManagerBridge', 'setOnNotificationReceived', function(n) { got = n; })");

        receivePush("Reimbursed", "{\"type\":\"reportReimbursed\"}");

        // The payload string arrives parsed into an object, alongside the title and the alert
        // text.
        assertEquals("{\"title\":\"Reimbursed\",\"message\":\"Your report was paid\",\"payload\":{\"type\":\"reportReimbursed\"}}", js("got"));
    }

    @Test
    public void pushInTheBackgroundIsPostedAndItsTapReachesOnNotificationSelected()
    {
        js("yaplCall('yaplPushNotificationManagerBridge', 'setOnNotificationSelected', function(n) { got = n; })");
        Context context = Yapl.getInstance();
        // Reports the app's own process as cached, so the service treats the app as being in the
        // background and posts a notification instead of calling JS.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, new String[] {context.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Without the post permission nothing is shown.
        receivePush("Denied", "{}");
        // Without the POST_NOTIFICATIONS grant, the count of posted notifications stays zero.
        assertEquals(0, shadowOf(notificationManager).size());

        shadowOf(Yapl.getInstance()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Once the grant is given, the same path posts a notification. The payload is deliberately
        // not JSON, for the check at the end.
        receivePush("Reimbursed", "not json");

        // The notification and its group summary.
        List<Notification> posted = shadowOf(notificationManager).getAllNotifications();
        // The posting also leaves the push channel registered.
        assertEquals(2, posted.size());
        assertNotNull(notificationManager.getNotificationChannel("LantalixPushChannel"));
        // The order of the two posted entries is not relied on: the one carrying a content intent
        // is the notification that a tap would open.
        Notification shown = posted.get(0).contentIntent != null ? posted.get(0) : posted.get(1);
        assertEquals("Reimbursed", shown.extras.getString(Notification.EXTRA_TITLE));

        // The saved intent inside the pending intent is the one a tap would fire, and it targets
        // the main activity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LantalixActivityBase.class.getName(), tap.getComponent().getClassName());
        // Delivering the intent between pause and resume mirrors a tap while the activity exists,
        // and that is what reaches onNotificationSelected.
        controller.pause().newIntent(tap).resume();
        idle();

        // A payload that is no JSON becomes an empty object.
        assertEquals("{\"title\":\"Reimbursed\",\"message\":\"Your report was paid\",\"payload\":{}}", js("got"));
    }

    /** Asks for the device's wallet, which its screen creates, and pushes the data of two cards for it: JS's `wallet` notes each step. */
    private static void createAWalletWithTwoCards()
    {
        // Each JS step appends to wallet in order. The error callback catches getTokenList being
        // called before any wallet exists. The create callback checks that both IDs are non-empty
        // and pushes cards one, two and two again. push wraps the raw card data in the JSON that
        // the creation handler reads.
        js("wallet = []; function push(data) { yaplCall('yaplWalletManagerBridge', 'handleAndroidWalletCreationResponse', JSON.stringify("
                + "{opaquePaymentCard: data, network: 3, tokenServiceProvider: 4, displayName: 'Card', lastDigits: '1111'})); }"
                + "yaplCall('yaplWalletManagerBridge', 'addHadErrorCallback', function (e) { wallet.push('error ' + e); });"
                + "yaplCall('yaplWalletManagerBridge', 'addRefreshCardsCallback', function () { wallet.push('changed'); });"
                + "yaplCall('yaplWalletManagerBridge', 'addCreateDigitalWalletCallback', function (walletID, deviceID) {"
                + " wallet.push('created ' + (walletID.length > 0) + ' ' + (deviceID.length > 0)); push('one'); push('two'); push('two'); });"
                + "yaplCall('yaplWalletManagerBridge', 'registerDataChanged');"
                + "yaplCall('yaplWalletManagerBridge', 'getTokenList', function (list) { wallet.push(list); });"
                + "yaplCall('yaplWalletManagerBridge', 'getDeviceInfo');");
        idle();
        // Runs the screen that getDeviceInfo started, which creates the wallet and fires the
        // create callback.
        AppTests.runStartedScreens();
        // Lists tokens again after the pushes, noting the count and keeping the parsed list in
        // tokens for the card-list test.
        js("yaplCall('yaplWalletManagerBridge', 'getTokenList', function (list) { wallet.push(JSON.parse(list).length + ' tokens'); tokens = JSON.parse(list); })");
        idle();
    }

    @Test
    public void theWalletIsCreatedForTheDeviceTakesPushedCardsAndRefusesWhatItCannotDo()
    {
        createAWalletWithTwoCards();

        // Before the wallet exists its tokens can't be listed; the third card is the second again, which it refuses.
        assertEquals("error 15002: No active wallet,changed,created true true,changed,changed,2 tokens", js("wallet.join()"));
    }

    /**
     * The tall-screen qualifier gives room for both card rows to lay out, so the visible button
     * can be checked for a real size.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void theCardListOffersTheWalletOnlyForACardWhoseTokensAreNotInIt()
    {
        createAWalletWithTwoCards();
        // Both cards set shouldShowAddToWalletButton. The first lists tokens[1].issuerTokenId, a
        // token the wallet holds, so its button must be hidden. The second lists only an unknown
        // token, so its button shows.
        js(AppTests.PUSH_LIST + "function card(tokens) { return {type: 'CardViewCell', controllerID: 'c', data: {cardNumber: '1234', isLantalixCard: true, isDeactivated: false,"
                + " limitType: 'Monthly', adminIssuedNameValue: '', cardImage: 'card', onActionButtonTapped: function () {}, onAddToWalletRequested: function () {},"
                + " tokenReferenceIdList: tokens, shouldShowAddToWalletButton: true}}; }"
                + "push('CardController', function (id) { yapl.setViewModel(id, {setListItems: [card(['unknown', tokens[1].issuerTokenId]), card(['unknown'])]}); })");
        idle();

        RecyclerView list = AppTests.page().findViewById(R.id.recycler_view);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.add_to_wallet_button).getVisibility());
        View shown = list.getChildAt(1).findViewById(R.id.add_to_wallet_button);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // A positive width and height show that the visible button was actually laid out, not
        // merely flagged visible.
        assertTrue(shown.getWidth() > 0 && shown.getHeight() > 0);
    }

    @Test
    public void openNewAppShowsTheSecondAppWithItsDeepLinkAndTakesTheBackButton()
    {
        // yaplIsHandlingOldAppDeeplink is read before opening and is expected false.
        // yaplOpenNewApp, given a route and a deep-link value, returns true.
        js("yaplCall('yaplSetDisplayClassicCallback', function() {});"
                + "got = '' + yaplCall('yaplIsHandlingOldAppDeeplink') + ' ' + yaplCall('yaplOpenNewApp', 'r/', '123')");
        idle();

        assertEquals("false true", js("got"));
        // The second app lives in the fragment tagged ReactNativeFragment, and the value passed to
        // yaplOpenNewApp arrives in its launch options under deeplinkValue.
        SecondAppFragment fragment = (SecondAppFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ReactNativeFragment");
        assertEquals("123", fragment.getLaunchOptions().getString("deeplinkValue"));
        assertTrue(ReactNativeManager.isReactNativeFragmentOpened());

        // While that fragment is open, back is forwarded to the React host, which records it as
        // back.
        controller.get().onBackPressed();
        assertTrue(Lantalix.getInstance().getReactHost().getReceived().contains("back"));
    }

    /**
     * Each name yields both the JS setter yaplSet<name>Callback and, with its first letter
     * lowered, the ClassicApp method that the second app calls.
     */
    private static final String[] SECOND_APP_REQUESTS = {"DisplayClassic", "SwitchAccount", "SendAuthToken", "CompleteOnboarding", "ShouldSignOut", "ShouldSetNVP", "ShouldUseStaging"};

    @Test
    public void eachRequestOfTheSecondAppRunsItsCallbackAndDisplayClassicClosesIt() throws Exception
    {
        js("asked = [];");
        for (String request : SECOND_APP_REQUESTS)
        {
            js("yaplCall('yaplSet" + request + "Callback', function (value) { asked.push('" + request + " ' + value); })");
        }
        js("yaplCall('yaplOpenNewApp', 'r/', '123')");
        idle();
        StringBuilder expected = new StringBuilder();
        for (String request : SECOND_APP_REQUESTS)
        {
            // Calls the native module as the second app would, each time with the value v. For
            // example, DisplayClassic becomes displayClassic.
            Lantalix.getInstance().getReactHost().callNativeModule("ClassicApp", Character.toLowerCase(request.charAt(0)) + request.substring(1), "v");
            // Builds the expected join in call order, for example DisplayClassic v,SwitchAccount
            // v.
            expected.append(expected.length() == 0 ? "" : ",").append(request).append(" v");
        }
        idle();

        assertEquals(expected.toString(), js("asked.join()"));
        // DisplayClassic closes the second app, so the fragment is gone and a later back press is
        // no longer forwarded to the host.
        assertFalse(ReactNativeManager.isReactNativeFragmentOpened());
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("ReactNativeFragment"));
        controller.get().onBackPressed();
        assertFalse(Lantalix.getInstance().getReactHost().getReceived().contains("back"));
    }

    @Test
    public void aRotationKeepsTheSecondAppOpenAndReachesItsHost()
    {
        js("yaplCall('yaplOpenNewApp', 'r/', '123')");
        idle();
        LantalixActivityBase activity = controller.get();

        // Adding the land qualifier and passing the new configuration makes a configuration change
        // that keeps the same activity, as assertSame checks. The open fragment stays, and the
        // host is told configurationChanged.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(activity.getResources().getConfiguration());

        assertSame(activity, controller.get());
        assertTrue(ReactNativeManager.isReactNativeFragmentOpened());
        assertTrue(Lantalix.getInstance().getReactHost().getReceived().contains("configurationChanged"));
    }

    @Test
    public void googleSignInThroughItsBridgeReportsTheAccountAndACancel()
    {
        // The callback stores all of its arguments as a JSON array. signIn starts an activity for
        // result with request code 1004.
        js("yaplCall('yaplGoogleIdentityManagerBridge', 'signIn', function () { got = JSON.stringify(Array.prototype.slice.call(arguments)); })");
        assertEquals(1004, shadowOf(controller.get()).peekNextStartedActivityForResult().requestCode);
        // Running the started screen as it stands gives a result whose first argument is false.
        AppTests.runStartedScreens();
        assertTrue(js("got"), js("got").startsWith("[false,"));

        js("yaplCall('yaplGoogleIdentityManagerBridge', 'signIn', function () { got = JSON.stringify(Array.prototype.slice.call(arguments)); })");
        // A canceled result carrying status 12501 is reported as a cancel, with didUserCancel true
        // inside the escaped JSON argument.
        shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(12501)));
        idle();
        assertTrue(js("got"), js("got").contains("\\\"didUserCancel\\\":true"));
        js("yaplCall('yaplGoogleIdentityManagerBridge', 'signOut')");
        assertRefused("yaplGoogleIdentityManagerBridge");
    }

    /** An unknown command is refused, as the other manager bridges refuse one. */
    private static void assertRefused(String bridge)
    {
        try
        {
            // An unknown command must throw; reaching fail means it ran instead.
            js("yaplCall('" + bridge + "', 'unknown')");
            fail("ran");
        }
        catch (InvalidParameterException refused)
        {
            // The message names the bridge in brackets and quotes the command.
            assertEquals("[" + bridge + "] Invalid command 'unknown'", refused.getMessage());
        }
    }

    @Test
    public void appleRedirectReachesTheCallbackSetThroughItsBridge()
    {
        js("yaplCall('yaplAppleIdentityManagerBridge', 'setRedirectCallback', function () { got = JSON.stringify(Array.prototype.slice.call(arguments)); })");

        // The redirect carries the tokens as URL-encoded JSON in the json query parameter of a
        // lantalix scheme URI.
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("lantalix://open?json=" + Uri.encode("{\"id_token\":\"tok\",\"state\":\"s1\"}")));
        // Delivered as a new intent, the redirect reaches the callback with id_token and state
        // first and null for the other two arguments.
        controller.pause().newIntent(redirect).resume();
        idle();

        assertEquals("[\"tok\",\"s1\",null,null]", js("got"));
        assertRefused("yaplAppleIdentityManagerBridge");
    }

    @Test
    public void intercomBridgeRegistersTheUserAndAnswersTheUnreadCount()
    {
        // The first register passes no company and the second passes one. The second call's result
        // and the unread count are joined in got.
        js("yaplCall('yaplIntercomManagerBridge', 'setNotificationCallback', function () {});"
                + "yaplCall('yaplIntercomManagerBridge', 'register', 'ann@example.com', null, 'hash');"
                + "got = yaplCall('yaplIntercomManagerBridge', 'register', 'ann@example.com', 'acme', 'hash') + ' ' + yaplCall('yaplIntercomManagerBridge', 'getUnreadIntercomConversationCount')");

        assertEquals("true 0", js("got"));
        assertRefused("yaplIntercomManagerBridge");
    }
}
