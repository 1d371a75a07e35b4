/*
 * Returns synchronously whether the read-contacts permission is currently held, as the permission
 * manager reports it, without asking the user.
 */
package yapl.android.api.calls;

import yapl.android.YaplPermissionManager;
import yapl.android.api.YAPLCommandHandler;

public class yaplHasReadContactPermission extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        return YaplPermissionManager.hasPermission(YaplPermissionManager.PermissionRequest.READ_CONTACT);
    }
}
