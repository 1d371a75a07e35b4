/*
 * Always returns the fixed platform name "Android", whatever arguments are passed.
 */
package yapl.android.api.calls;

import yapl.android.api.YAPLCommandHandler;

public class yaplGetPlatformName extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        return new String("Android");
    }
}
