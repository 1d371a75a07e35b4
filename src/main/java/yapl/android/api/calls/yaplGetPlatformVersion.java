/*
 * Returns Build.VERSION.RELEASE, the user-visible Android release string, unchanged.
 */
package yapl.android.api.calls;

import android.os.Build;

import yapl.android.api.YAPLCommandHandler;

public class yaplGetPlatformVersion extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        return Build.VERSION.RELEASE;
    }
}
