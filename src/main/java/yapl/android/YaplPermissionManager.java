/*
 * Bridges Android runtime permission requests to per-request callbacks through a lazily created
 * singleton. setActivity must run first, since hasPermission and askPermission call into the
 * stored Activity. askPermission stores the callback under its PermissionRequest and asks the
 * Activity. The Activity's permission result must then be passed to onRequestPermissionsResult,
 * which maps the request code back to the enum, reports the first grant result and drops the
 * callback.
 */
package yapl.android;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class YaplPermissionManager
{

    public interface PermissionCallback {
        void onResult(boolean isPermitted);
    }
    /**
     * Each constant pairs a manifest permission string with the request code that results are
     * matched on, so codes must stay distinct across constants.
     */
    public enum PermissionRequest {
        CAMERA(android.Manifest.permission.CAMERA, 1000),
        LOCATION(android.Manifest.permission.ACCESS_FINE_LOCATION, 1001),
        READ_CONTACT(android.Manifest.permission.READ_CONTACTS, 1002),
        WRITE_CONTACT(android.Manifest.permission.WRITE_CONTACTS, 1004);

        public String name;
        public int code;

        private PermissionRequest(String name, int code) {
            this.name = name;
            this.code = code;
        }

        /**
         * Linear search over all constants; an unknown code returns null, which
         * onRequestPermissionsResult logs and ignores.
         */
        static PermissionRequest fromCode(int code) {
            for (PermissionRequest request: values())
                if (request.code == code)
                    return request;

            return null;
        }
    }

    private static YaplPermissionManager sInstance;
    private Activity mActivity = null;
    /**
     * At most one pending callback per request: asking again for the same permission before its
     * result arrives replaces the earlier callback.
     */
    private Map<PermissionRequest, PermissionCallback> mCallbacks = new HashMap<>();

    private static YaplPermissionManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new YaplPermissionManager();
        }
        return sInstance;
    }

    public static void setActivity(Activity activity)
    {
        getInstance().mActivity = activity;
    }

    public static boolean hasPermission(PermissionRequest permissionRequest)
    {
        if (!needToCheckForPermissions())
        {
            return true;
        }
        // Throws if setActivity has not been called, since mActivity starts as null.
        return (getInstance().mActivity.checkSelfPermission(permissionRequest.name) == PackageManager.PERMISSION_GRANTED);
    }

    public static void askPermission(PermissionRequest request, PermissionCallback callback)
    {
        if (!needToCheckForPermissions())
        {
            callback.onResult(true);
            return;
        }

        Yapl.logInfo("Permission " + request.name + " has been asked");

        final Activity activity = getInstance().mActivity;
        getInstance().mCallbacks.put(request, callback);
        activity.requestPermissions(new String[] { request.name }, request.code);
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults)
    {
        // Example: code 1001 resolves to LOCATION, while code 1003 matches no constant and the
        // result is dropped with a warning.
        PermissionRequest request = PermissionRequest.fromCode(requestCode);

        if (request == null)
        {
            Yapl.logWarning("onRequestPermissionsResult with requestCode = " + requestCode + " was" +
                            "received, unable to match with a valid PermissionRequest.");
            return;
        }

        Map<PermissionRequest, PermissionCallback> callbacks = getInstance().mCallbacks;

        if (!callbacks.containsKey(request))
        {
            Yapl.logWarning("Unable to find a callback registered for permission " + request.name);
            return;
        }

        PermissionCallback callback = callbacks.get(request);

        if (callback == null)
        {
            Yapl.logWarning("Callback registered for the permission " + request.name + " is null");
            return;
        }

        boolean isPermitted = false;

        // Only the first entry is read, since askPermission requests a single permission; an empty
        // array counts as denied.
        if (grantResults.length > 0)
        {
            isPermitted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            Yapl.logInfo("Permission " + request.name + " has been granted: " + isPermitted);
        }
        else
        {
            Yapl.logAlert("The grantResults array is empty, default to permission denied");
        }

        callback.onResult(isPermitted);

        // Because removal follows the callback, a later result for the same code finds no callback
        // and only logs a warning.
        callbacks.remove(request);
    }

    /**
     * Always returns true, so the early-return branches in hasPermission and askPermission are not
     * taken.
     */
    private static boolean needToCheckForPermissions()
    {
        return true;
    }

}
