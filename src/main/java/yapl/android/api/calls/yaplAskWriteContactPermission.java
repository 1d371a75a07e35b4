/*
 * Supplies the write-contacts permission to the shared ask-permission flow and, when the flow
 * reports back, passes just the rationale flag to the JavaScript callback; the option string is
 * unused.
 */
package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.YaplPermissionManager;
import yapl.android.api.YaplAskPermission;
import yapl.js.jscnative.JSCFunction;

public class yaplAskWriteContactPermission extends YaplAskPermission {
    @Override
    protected YaplPermissionManager.PermissionRequest getPermission() {
        return YaplPermissionManager.PermissionRequest.WRITE_CONTACT;
    }

    @Override
    protected void onPermission(JSCFunction callback, boolean shouldShowRequestPermissionRationale, String permissionOption) {
        Yapl.callJSFunction(callback, shouldShowRequestPermissionRationale);
    }
}
