/*
 * Script-callable base handler that checks a runtime permission supplied by a subclass and, if it
 * is missing, asks for it before reporting through onPermission.
 */
package yapl.android.api;

import yapl.android.YaplPermissionManager;
import yapl.android.misc.YAPLUtils;
import yapl.js.jscnative.JSCFunction;

public abstract class YaplAskPermission extends YAPLCommandHandler {

    protected abstract YaplPermissionManager.PermissionRequest getPermission();

    protected abstract void onPermission(JSCFunction callback, boolean yes, String error);

    @Override
    public Object handleCommand(Object[] args)
    {
        // args[1] must be the script callback, and args[2], when present, is an error message
        // passed through unchanged; handleCommand always returns null.
        final JSCFunction callback = (JSCFunction)args[1];
        String errorMsg = "";

        if (args.length > 2) {
            errorMsg = stringCast(args[2]);
        }

        if (YaplPermissionManager.hasPermission(getPermission())) {
            // Already granted: the result is reported synchronously on the calling thread.
            onPermission(callback, true, errorMsg);
        } else {
            final String finalErrorMsg = errorMsg;
            YaplPermissionManager.askPermission(getPermission(), new YaplPermissionManager.PermissionCallback() {
                @Override
                public void onResult(final boolean granted) {
                    // The permission result is reposted to the UI thread before onPermission runs.
                    YAPLUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onPermission(callback, granted, finalErrorMsg);
                        }
                    });
                }
            });
        }

        return null;
    }
}
