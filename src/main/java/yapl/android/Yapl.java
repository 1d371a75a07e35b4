/*
 * Acts as the application object that joins the JavaScript engine to Android. On creation it sends
 * any stored JS crash report, creates the JSEngine and turns on WebView cookies, except in a
 * process whose name ends in ":ixsafen_process", where only Firebase is initialized. The first
 * activity passed to setActiveActivity loads the bundled scripts and starts the JS app, and each
 * later activity only reruns main(). JS registers JSCFunction callbacks through the setters, and
 * native events such as picked photos, contacts, intents and foreground changes call them back
 * through js_call, which stores an engine error as a crash and rethrows it. Toasts run one at a
 * time on a single-thread executor that spaces them out and is paused while the app is in the
 * background.
 */
package yapl.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;

import com.google.firebase.FirebaseApp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.me.mobiexpensifyg.R;

import yapl.android.misc.MutableWeakReference;
import yapl.android.misc.YAPLUtils;
import yapl.android.misc.YaplFileManager;
import yapl.android.misc.YaplLogManager;
import yapl.js.JSCrashReporter;
import yapl.js.jscnative.JSCException;
import yapl.js.jscnative.JSCFunction;
import yapl.js.jscnative.JSCValue;
import yapl.js.jscnative.JSEngine;

public class Yapl extends Application implements CameraXConfig.Provider {
    /**
     * Set in the constructor, so getInstance returns the most recently constructed application
     * object, and every static helper here reaches instance state through it.
     */
    private static Yapl sInstance;
    /**
     * The activity currently registered through setActiveActivity, or null once it is cleared;
     * yaplStartActivity and cameraBrowsePhoto call it directly.
     */
    private static YaplActivityBase mActiveActivity;
    /**
     * Becomes true on the first non-null setActiveActivity and decides whether the scripts are
     * loaded or main() is only evaluated again.
     */
    private boolean jsHasBeenInitialized = false;
    protected static final String JS_CRASH_REPORT_URL = "https://www.crash-reports.example/_utilities/mobile/?action=report-js-crash";
    /**
     * JS callbacks start as null and stay so until a setter or picker call stores one; js_call
     * returns null for a null function, so unset callbacks are skipped quietly.
     */
    private JSCFunction mPictureCallback = null;
    private JSCFunction mContactCallback = null;
    private JSCFunction mEnteringBackgroundStateCallback = null;
    private JSCFunction mBecomeActiveCallback = null;
    private JSCFunction mSmartScanCallback = null;
    private JSCFunction mGPSCallback = null;
    private JSCFunction appShortcutCallback = null;
    private JSCFunction displayClassicCallback = null;
    private JSCFunction switchAccountCallback = null;
    private JSCFunction sendAuthTokenCallback = null;
    private JSCFunction completeOnboardingCallback = null;
    private JSCFunction shouldSignOutCallback = null;
    private JSCFunction logJavascriptStackTraceCallback;
    private JSCFunction shouldSetNVPCallback = null;
    private JSCFunction shouldUseStagingCallback = null;
    /**
     * Static so callIntentCallback can read it as Yapl.intentCallback; set through
     * setIntentCallback.
     */
    public static JSCFunction intentCallback;
    /**
     * Unbounded queue behind a single worker, so toasts show one at a time in submission order,
     * and clearToastQueue empties this same queue.
     */
    private BlockingQueue<Runnable> toastQueue = new LinkedBlockingDeque<>();
    /**
     * pause and resume are called from the background and active callbacks, so queued toasts wait
     * while the app is in the background.
     */
    private PausableThreadPoolExecutor toastExecutor= new PausableThreadPoolExecutor(1,1,0,TimeUnit.MILLISECONDS,toastQueue);
    public static String cameraImageFilePath;

    /**
     * Request codes for startActivityForResult; cameraBrowsePhoto uses SELECT_PICTURE_RESULT so
     * the activity result can be matched to the photo picker.
     */
    public static final int CONTACT_PICKER_RESULT = 1001;
    public static final int SELECT_PICTURE_RESULT = 1002;
    public static final int SHARE_ACTIVITY_RESULT = 1003;
    public static final int GOOGLE_SIGN_IN_RESULT = 1004;
    public static final int GOOGLE_SSO_CANCELED_RESULT = 12501;
    public static final int REQUEST_CREATE_WALLET = 1098;

    protected JSEngine jsEngine;

    public static int w;
    public static int x;
    public static int y;
    public static int z;

    /**
     * Extra wait in ms after a toast's display time before the worker takes the next one; a 4000
     * ms toast holds the worker for 4600 ms.
     */
    public static final int DELAY_BETWEEN_TOASTS = 600;
    // Minimum y position of a Toast, in dp
    public static final int TOAST_MINIMUM_Y = 70;

    // true if the app is running in the ixsafen library's specific process
    private boolean isIxsafenProcess = false;

    private YaplElementManager elementManager;

    /**
     * destroyElement in YaplElementManager removes dialogs from the activity under this id.
     */
    public static final int DIALOG_GENERIC_ID = 1;
    public static final String MANUFACTURER_HUAWEI = "Huawei";

    public boolean getIsIxsafenProcess() {
        return isIxsafenProcess;
    }

    /**
     * The system creates the Application before onCreate, and building the YaplElementManager here
     * also replaces its static element map with an empty one.
     */
    public Yapl() {
        sInstance = this;
        mActiveActivity = null;
        elementManager = new YaplElementManager();
    }

    /**
     * The log helpers forward unchanged to YaplLogManager at the matching level, with optional
     * custom data and a list of similar titles to exclude.
     */
    public static void logInfo(String msg)
    {
        YaplLogManager.logInfo(msg);
    }

    public static void logInfo(String msg, Map<String, Object> customData)
    {
        YaplLogManager.logInfo(msg, customData);
    }

    public static void logInfo(String msg, Map<String, Object> customData,
                               List<String> excludeErrorsWithSimilarTitle)
    {
        YaplLogManager.logInfo(msg, customData, excludeErrorsWithSimilarTitle);
    }

    public static void logHmmm(String msg)
    {
        YaplLogManager.logHmmm(msg);
    }

    public static void logHmmm(String msg, Map<String, Object> customData)
    {
        YaplLogManager.logHmmm(msg, customData);
    }

    public static void logHmmm(String msg, Map<String, Object> customData,
                               List<String> excludeErrorsWithSimilarTitle)
    {
        YaplLogManager.logHmmm(msg, customData, excludeErrorsWithSimilarTitle);
    }

    public static void logWarning(String msg)
    {
        YaplLogManager.logWarning(msg);
    }

    public static void logWarning(String msg, Map<String, Object> customData)
    {
        YaplLogManager.logWarning(msg, customData);
    }

    public static void logWarning(String msg, Map<String, Object> customData,
                                  List<String> excludeErrorsWithSimilarTitle)
    {
        YaplLogManager.logWarning(msg, customData, excludeErrorsWithSimilarTitle);
    }

    public static void logAlert(String msg)
    {
        YaplLogManager.logAlert(msg);
    }

    public static void logAlert(String msg, Map<String, Object> customData)
    {
        YaplLogManager.logAlert(msg, customData);
    }

    public static void logAlert(String msg, Map<String, Object> customData,
                                List<String> excludeErrorsWithSimilarTitle)
    {
        YaplLogManager.logAlert(msg, customData, excludeErrorsWithSimilarTitle);
    }

    /**
     * Runs function on the engine and returns its value, and a null function returns null without
     * touching the engine. On a JSCException the JS stack is added to the native trace, then
     * handleJSException stores the crash and rethrows it as a RuntimeException, so the final
     * return is reached only for a null function.
     */
    public static JSCValue js_call(JSCFunction function, Object[] args)
    {
        if (function == null) return null;

        try {
            return getInstance().getJSEngine().run(function, args);
        } catch (JSCException e) {
            e.extendNativeStackTraceWithTheJavascriptOne();
            getInstance().handleJSException(e);
        }

        return null;
    }

    /**
     * Varargs form of js_call, e.g. callJSFunction(cb, file) passes a one-element array.
     */
    public static JSCValue callJSFunction(JSCFunction function, Object... args)
    {
        return js_call(function, args);
    }

    public static Yapl getInstance() {
        return sInstance;
    }

    public static YaplActivityBase getActivity() {
        return mActiveActivity;
    }

    /**
     * Returns false when no installed app can handle intent, rather than letting
     * ActivityNotFoundException escape.
     */
    public static boolean yaplStartActivity(Intent intent) {
        try {
            mActiveActivity.startActivity(intent);
            return true;
        } catch(ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The separate process whose name ends in ":ixsafen_process" only gets Firebase. No JS
        // engine is created there, so getJSEngine() returns null in that process.
        if(isIxsafenProcess(this)) {
            isIxsafenProcess = true;
            FirebaseApp.initializeApp(this);

            return;
        }

        // Send previous JS crash if any
        JSCrashReporter.getInstance(this).sendLastJSCrash(JS_CRASH_REPORT_URL);


        // Initialize JS engine
        this.initJSEngine();


        // The sync manager is created before CookieManager is configured, and cookies are then
        // accepted for WebViews in this process.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * Finds this process among the running ones by pid and checks only the name suffix; it returns
     * false if the pid is not listed.
     */
    private boolean isIxsafenProcess(Context context){
        final String Ixsafen_PROCESS = ":ixsafen_process";

        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        for(ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()){
            if(processInfo.pid == pid){
                return processInfo.processName.endsWith(Ixsafen_PROCESS);
            }
        }

        return false;
    }

    private void initJSEngine() {
        jsEngine = new JSEngine();
    }

    public JSEngine getJSEngine() {
        return jsEngine;
    }

    public YaplElementManager getElementManager() {
        return elementManager;
    }

    /**
     * Inflates the toast layout with the current activity and fills its text view; it returns null
     * when no activity is set, which showToast logs and skips.
     */
    private View buildToastView(String text) {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }

        View layout = LayoutInflater.from(activity).inflate(
                R.layout.yapl_toast,
                (ViewGroup) activity.findViewById(R.id.toast_layout_root)
        );

        TextView textView = layout.findViewById(R.id.text);
        textView.setText(text);

        return layout;
    }

    /**
     * Default display time is 4000 ms.
     */
    public void showToast(String text) {
        showToast(text, 4000);
    }

    public void showToast(String text, int duration) {
        showToast(text, duration, TOAST_MINIMUM_Y);
    }

    /**
     * Shows a bottom-aligned toast raised y pixels from the bottom edge; showToast cancels it
     * later through a weak reference.
     */
    private Toast makeToast(Activity activity, int y, View layout) {
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.BOTTOM, 0, y);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
        return toast;
    }

    /**
     * The runnable runs on the toast worker: it posts building and showing to the UI thread, then
     * sleeps for the display time plus DELAY_BETWEEN_TOASTS so the next queued toast waits.
     * Display time is at least 2000 ms: a duration of 500 gives 2000, holding the worker for 2600
     * ms. The offset is at least TOAST_MINIMUM_Y dp before conversion to pixels.
     */
    public void showToast(String text, int duration, int yMinValueDP) {
        Runnable showToastRunnable = () -> {
            long hideToastTimeMS = Math.max(duration, 2000);

            YAPLUtils.runOnUiThread(() -> {
                // Weak so the delayed cancel does not keep the Toast alive; if it has been
                // collected, nothing is cancelled.
                MutableWeakReference<Toast> weakToastRef = new MutableWeakReference<>();
                View layout = buildToastView(text);
                int yPosition = (int) YAPLUtils.convertDpToPixel(Math.max(yMinValueDP, TOAST_MINIMUM_Y));
                if (layout == null) {
                    YaplLogManager.logWarning("Unable to show Toast due to null view");
                    return;
                }

                YaplActivityBase activity = getActivity();
                if (activity == null) {
                    logInfo("The main Activity is destroyed, can't display a Toast");
                    return;
                }

                // No Toast is shown on Huawei devices
                if (Build.MANUFACTURER.equals(MANUFACTURER_HUAWEI)) {
                    return;
                } else {
                    weakToastRef.set(makeToast(activity, yPosition, layout));
                }
                //Toast.LENGTH_SHORT is equivalent to 2000ms
                new Handler().postDelayed(() -> {
                    final Toast toast = weakToastRef.get();
                    if (toast != null) {
                        toast.cancel();
                    }
                }, hideToastTimeMS);
            });

            try {
                // Sleeping holds the only worker thread, which is what spaces the toasts; an
                // interrupt just ends the wait early.
                Thread.sleep(hideToastTimeMS + DELAY_BETWEEN_TOASTS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        };

        toastExecutor.execute(showToastRunnable);
    }

    /**
     * Drops toasts that have not started; one already running still shows and finishes its sleep.
     */
    public void clearToastQueue() {
        toastQueue.clear();
    }

    public JSCFunction getSmartScanCallback()
    {
        return mSmartScanCallback;
    }

    public JSCFunction getGPSCallback()
    {
        return mGPSCallback;
    }

    public void setSmartScanCallback(JSCFunction function)
    {
        mSmartScanCallback = function;
    }

    public void setGPSCallback(JSCFunction function)
    {
        mGPSCallback = function;
    }

    public void setLogJavascriptStackTraceCallback(JSCFunction function)
    {
        logJavascriptStackTraceCallback = function;
    }

    public static void logJavascriptStackTrace() {
        // Does nothing until a callback is set, because js_call ignores a null function.
        callJSFunction(getInstance().logJavascriptStackTraceCallback);
    }

    public JSCFunction getAppShortcutCallback()
    {
        return appShortcutCallback;
    }

    public void setAppShortcutCallback(JSCFunction function)
    {
        appShortcutCallback = function;
    }

    public void setDisplayClassicCallback(JSCFunction function)
    {
        displayClassicCallback = function;
    }

    public JSCFunction getDisplayClassicCallback()
    {
        return displayClassicCallback;
    }

    public void setSwitchAccountCallback(JSCFunction function)
    {
        switchAccountCallback = function;
    }

    public JSCFunction getSwitchAccountCallback()
    {
        return switchAccountCallback;
    }

    public void setSendAuthTokenCallback(JSCFunction function)
    {
        sendAuthTokenCallback = function;
    }

    public JSCFunction getSendAuthTokenCallback()
    {
        return sendAuthTokenCallback;
    }

    public void setCompleteOnboardingCallback(JSCFunction function) { completeOnboardingCallback = function; }

    public JSCFunction getCompleteOnboardingCallback() { return completeOnboardingCallback; }

    public void setShouldSignOutCallback(JSCFunction function) { this.shouldSignOutCallback = function; }

    public JSCFunction getShouldSignOutCallback() { return shouldSignOutCallback; }

    public void setShouldSetNVPCallback(JSCFunction function) { shouldSetNVPCallback = function; }

    public JSCFunction getShouldSetNVPCallback() { return shouldSetNVPCallback; }

    public void setShouldUseStagingCallback(JSCFunction function) { this.shouldUseStagingCallback = function; }

    public JSCFunction getShouldUseStagingCallback() { return shouldUseStagingCallback; }
    public JSCValue js_evaluate(String code)
    {
        // Uses a fixed source label, so code evaluated from native calls is named the same way in
        // JS stack traces.
        return js_evaluate(code, "YAPL-Platform");
    }

    public JSCValue js_evaluate(String code, String sourceURL)
    {
        try {
            // jsEngine is null in the ixsafen process, where initJSEngine is never called.
            return jsEngine.evaluate(code, sourceURL);
        } catch (JSCException e) {
            e.extendNativeStackTraceWithTheJavascriptOne();
            handleJSException(e);
        }

        return null;
    }

    /**
     * A path starting with '/' is read from the file system and any other from the app assets,
     * e.g. "app/main.js" opens an asset. The path doubles as the source URL; on an IOException it
     * logs an alert and returns null.
     */
    public JSCValue js_loadFile(String path)
    {
        try {
            InputStream stream;

            if (path.indexOf('/') == 0) {
                stream = new FileInputStream(path);
            } else {
                stream = getAssets().open(path);
            }

            return js_evaluate(YaplFileManager.readStream(stream), path);
        } catch (IOException e) {

            logAlert("Failed to load \'" + path + "\': " + e.toString());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Logs the message and JS stack, stores the crash with the last meaningful function name and
     * line so the next onCreate can send it, then rethrows as a RuntimeException, so an engine
     * error ends the calling path.
     */
    public void handleJSException(JSCException e)
    {
        Yapl.logInfo(e.getMessage());
        Yapl.logInfo(e.getJSStackTrace());

        String lastFnName = e.getLastMeaningfulFunctionNameFromStackTrace();
        JSCrashReporter.getInstance(this).storeJSCrash(lastFnName, e.getLineNumber(), e.getMessage());

        throw new RuntimeException(e);
    }

    public void setEnteringBackgroundStateCallback(JSCFunction func)
    {
        mEnteringBackgroundStateCallback = func;
    }

    public void performEnteringBackgroundStateCallback()
    {
        // Paused before the null check, so toasts wait in the background even when no JS callback
        // is set.
        toastExecutor.pause();
        if(mEnteringBackgroundStateCallback == null)
        {
            return;
        }
        callJSFunction(mEnteringBackgroundStateCallback);
    }

    public void setBecomeActiveCallback(JSCFunction func)
    {
        mBecomeActiveCallback = func;
    }

    public void performBecomeActiveCallback()
    {
        // Resumed before the JS callback runs, whether or not one is set.
        toastExecutor.resume();
        if(mBecomeActiveCallback == null)
        {
            return;
        }
        callJSFunction(mBecomeActiveCallback);
    }

    public void setIntentCallback(JSCFunction func)
    {
        intentCallback = func;
    }

    public void cam_response(final String file)
    {
        // Delivers the picked file path to the callback stored by cameraBrowsePhoto, on the UI
        // thread.
        YAPLUtils.runOnUiThread(() -> callJSFunction(mPictureCallback, file));
    }

    /**
     * Stores the callback and opens a chooser for any image type; the result arrives in the active
     * activity with request code SELECT_PICTURE_RESULT.
     */
    public void cameraBrowsePhoto(JSCFunction callback)
    {
        mPictureCallback = callback;

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        mActiveActivity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE_RESULT);
    }

    public void chooseContact(JSCFunction callback)
    {
        mContactCallback = callback;
        getActivity().chooseContact();
    }

    /**
     * Passes the chosen address to the callback stored by chooseContact, or logs an alert when
     * none is set.
     */
    public void contact_response(String emailAddress) {
        if (mContactCallback != null)
            js_call(mContactCallback, new Object[] { emailAddress });
        else
            logAlert("mContactCallback is null.");
    }

    /**
     * Null only clears the reference. The first non-null activity loads underscore, the Yapl
     * runtime and main.js in that order and then evaluates yapl.init(main); every later activity
     * only evaluates main() again, since the scripts are already loaded.
     */
    public void setActiveActivity(YaplActivityBase activity) {
        if (activity == null) {
            mActiveActivity = null;
            return;
        }

        mActiveActivity = activity;

        if(jsHasBeenInitialized)
            // We already started on another activity, call the javascript callback
            js_evaluate("main()");
        else {
            // First time the app is being started, initialize the javascript interface
            jsHasBeenInitialized = true;

            // Load Javascript files
            js_loadFile("app/vendor/underscore-min.js");
            js_loadFile("app/yapl/Yapl.js");

            // Run main
            js_loadFile("app/main.js");
            js_evaluate("yapl.init(main)");
        }
    }

    public void callIntentCallback(final ArrayList<String> files, boolean longConnexion)
    {
        // Send the files back to the javascript app, delayed by 500ms.
        String json = new JSONArray(files).toString();
        // The files reach JS as a JSON array string, e.g. ["a.jpg","b.jpg"], with longConnexion as
        // the second argument.
        YAPLUtils.runOnUiThread(() -> callJSFunction(Yapl.intentCallback, json, longConnexion), 500);
    }

    /**
     * CameraX reads this from the Application when it initializes and gets the default Camera2
     * configuration.
     */
    @Override
    public CameraXConfig getCameraXConfig() {
        return Camera2Config.defaultConfig();
    }
}
