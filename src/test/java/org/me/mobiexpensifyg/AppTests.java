package org.me.mobiexpensifyg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.canhub.cropper.BitmapUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tapandpay.WalletScreen;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import yapl.android.Yapl;
import yapl.android.managers.ViewManager;
import yapl.android.managers.navigation.NavigationManager;
import yapl.android.misc.YaplFileManager;

/** The helpers the Robolectric tests share: starting the app, running JS and the main looper, the page pushed from JS. */
public final class AppTests
{
    /** Pushes a list page as the app's JS does; its onCreate keeps the page's id in globalThis.pageID. */
    public static final String PUSH_LIST = "function push(name, onCreate) { yapl.navigate('pushView', {viewName: 'ListView', name: name, isJavascriptUI: false}, {onCreate: function (id) { globalThis.pageID = id; onCreate(id); }}); }";

    /** The JS array seen, note(name) that makes a callback noting its name there, and pageId, which open() sets. */
    public static final String NOTE = "var seen = [], pageId; function note(name) { return function () { seen.push(name); return true; }; }";

    private AppTests()
    {
    }

    public static ActivityController<LantalixActivityBase> start()
    {
        ActivityController<LantalixActivityBase> controller = Robolectric.buildActivity(LantalixActivityBase.class).setup();
        idle();
        return controller;
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper past the slide, leave and close animations. */
    public static void settle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static String js(String code)
    {
        return Yapl.getInstance().js_evaluate(code).getStringValue();
    }

    public static String jsThenIdle(String code)
    {
        String result = js(code);
        idle();
        return result;
    }

    /** Runs the code and the main looper, and answers the JS global result. */
    public static String jsResult(String code)
    {
        Yapl.getInstance().js_evaluate(code);
        idle();
        return js("String(globalThis.result)");
    }

    /** What the JS array seen holds, joined by commas. */
    public static String seen()
    {
        return jsThenIdle("seen.join(',')");
    }

    /** Runs the main looper, its clock going on with the real one, until the JS expression is defined, as answers arrive from other threads. */
    public static String waitFor(String expression)
    {
        for (int i = 0; i < 100; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            String value = js("typeof " + expression + " === 'undefined' ? '' : String(" + expression + ")");
            if (!value.isEmpty()) return value;
            sleep(50);
        }
        throw new AssertionError("No value for " + expression);
    }

    public static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }

    /** Opens the screen as JS does (onCreate keeps its id in the JS global pageId, then runs {@code onCreate}) and returns its view. */
    public static View open(String how, String viewName, String onCreate)
    {
        jsThenIdle("yapl.navigate('" + how + "', {viewName: '" + viewName + "', name: '" + viewName + "', isJavascriptUI: false},"
                + " {onCreate: function (id) { pageId = id; " + onCreate + " }, onShouldDismissModal: function () { return true; }})");
        return NavigationManager.getInstance().getActiveView().getView();
    }

    /** Robolectric has no EGL to ask for the texture size, so the avatar cropper is given one, as a device's GPU would. */
    public static void giveTheCropperATextureSize() throws Exception
    {
        Field textureSize = BitmapUtils.class.getDeclaredField("mMaxTextureSize");
        textureSize.setAccessible(true);
        textureSize.setInt(null, 2048);
    }

    /** Writes a small JPEG avatar.jpg where the app keeps its files. */
    public static void writeAvatar() throws Exception
    {
        try (FileOutputStream out = new FileOutputStream(YaplFileManager.getFilePath("avatar.jpg")))
        {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The view of the page whose id the JS global pageID keeps. */
    public static View page()
    {
        int id = Yapl.getInstance().js_evaluate("globalThis.pageID").getNumberValue().intValue();
        return ViewManager.getInstance().getView(id).getView();
    }

    /** Calls a method of the page whose id the JS global pageId keeps, as its controller does. */
    public static void invoke(String method, String params)
    {
        jsThenIdle("yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: pageId, isInvokeMethod: true, methodName: '" + method + "'}, " + params + ")");
    }

    /**
     * Answers what the app started for a result, in order, as the device does: the wallet's screens run and give
     * their results, and Google's sign-in screen gives the device's account.
     */
    public static void runStartedScreens()
    {
        Activity activity = Yapl.getActivity();
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).peekNextStartedActivityForResult()) != null)
        {
            int resultCode = Activity.RESULT_OK;
            Intent result;
            if (started.intent.getComponent() != null && WalletScreen.class.getName().equals(started.intent.getComponent().getClassName()))
            {
                ShadowActivity screen = shadowOf(Robolectric.buildActivity(WalletScreen.class, started.intent).setup().get());
                resultCode = screen.getResultCode();
                result = screen.getResultIntent();
            }
            else if (started.requestCode == Yapl.GOOGLE_SIGN_IN_RESULT)
            {
                result = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.createDefault()).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
            }
            else
            {
                return;
            }
            shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(started.intent, resultCode, result);
            idle();
        }
    }
}
