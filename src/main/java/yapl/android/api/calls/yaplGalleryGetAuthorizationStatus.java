/*
 * Always answers "authorized" for gallery access, without checking any permission.
 */
package yapl.android.api.calls;

import yapl.android.api.YAPLCommandHandler;

public class yaplGalleryGetAuthorizationStatus extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        return "authorized";
    }
}
