package yapl.android.managers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import yapl.android.Yapl;
import yapl.android.YaplActivityBase;
import yapl.js.jscnative.JSCFunction;

/**
 * Opens a page in the browser for JS and tells JS how the user came back: through a link into the
 * app (the page's redirect) or by returning to the app without one. The page is opened in a custom tab.
 */
public class ChromeCustomTabsManager {

    private static ChromeCustomTabsManager sInstance;

    private YaplActivityBase mActivity;
    // Both are set while a page opened by open() is showing, and cleared when the user comes back.
    private JSCFunction mRedirectCallback;
    private JSCFunction mReturnCallback;

    public static ChromeCustomTabsManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChromeCustomTabsManager();
        }
        return sInstance;
    }

    public void setActivity(YaplActivityBase activity) {
        mActivity = activity;
    }

    /**
     * Opens the url. redirectCallback later gets the link the page sends back into the app;
     * returnCallback runs, with no arguments, when the user comes back to the app without such a link.
     */
    public void open(String url, JSCFunction redirectCallback, JSCFunction returnCallback) {
        try {
            new CustomTabsIntent.Builder().build().launchUrl(mActivity, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            Yapl.logWarning("[ChromeCustomTabsManager] No app can open " + url);
            Yapl.callJSFunction(returnCallback);
            return;
        }
        mRedirectCallback = redirectCallback;
        mReturnCallback = returnCallback;
    }

    /**
     * Called with the activity's intent on each resume. Returns true only when the intent is the link
     * that the open page sent back into the app. A plain return to the app runs the return callback and
     * gives false, so the resume goes on as usual.
     */
    public boolean handleIntent(Intent intent) {
        if (mRedirectCallback == null && mReturnCallback == null) {
            return false;
        }

        JSCFunction redirectCallback = mRedirectCallback;
        JSCFunction returnCallback = mReturnCallback;
        mRedirectCallback = null;
        mReturnCallback = null;

        Uri link = intent != null ? intent.getData() : null;
        if (link == null) {
            Yapl.callJSFunction(returnCallback);
            return false;
        }

        Yapl.logInfo("[ChromeCustomTabsManager] Returned to the app through " + link.getScheme() + "://" + link.getAuthority() + link.getPath());
        Yapl.callJSFunction(redirectCallback, link.toString());
        return true;
    }
}
