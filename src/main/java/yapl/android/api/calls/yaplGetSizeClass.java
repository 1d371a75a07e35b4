/*
 * Always reports the size class "compact", whatever the device or screen.
 */
package yapl.android.api.calls;

import yapl.android.api.YAPLCommandHandler;

public class yaplGetSizeClass extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        return "compact";
    }
}
