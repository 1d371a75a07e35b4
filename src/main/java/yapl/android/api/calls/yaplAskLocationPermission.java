/*
 * Supplies the location permission to the shared ask-permission flow and, when it reports back,
 * tells JavaScript whether the matching location provider is enabled, followed by the rationale
 * flag.
 */
package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.YaplPermissionManager;
import yapl.android.api.YaplAskPermission;
import yapl.android.managers.LocationManager;
import yapl.js.jscnative.JSCFunction;

public class yaplAskLocationPermission extends YaplAskPermission {

    @Override
    protected YaplPermissionManager.PermissionRequest getPermission() {
        return YaplPermissionManager.PermissionRequest.LOCATION;
    }

    @Override
    protected void onPermission(JSCFunction callback, boolean shouldShowRequestPermissionRationale, String permissionOption) {
        // An option of "fine", in any letter case, checks GPS; any other value, null included,
        // checks the network provider.
        boolean providerEnabled = "fine".equalsIgnoreCase(permissionOption) ? LocationManager.isGPSEnabled() : LocationManager.isNetworkEnabled();
        Yapl.callJSFunction(callback, providerEnabled, shouldShowRequestPermissionRationale);
    }
}
