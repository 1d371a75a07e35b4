/*
 * Answers a gallery authorization request by calling the JavaScript callback at once with true,
 * without asking the user.
 */
package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.js.jscnative.JSCFunction;

public class yaplGalleryRequestAuthorization extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        JSCFunction callback = (JSCFunction) args[1];
        Yapl.callJSFunction(callback, Boolean.TRUE);
        return null;
    }

    @Override
    public int getMinArgumentCount() {
        return 2;
    }
}
