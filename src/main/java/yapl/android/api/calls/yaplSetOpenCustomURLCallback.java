/*
 * Registers the JS function at commandParts[1] through Yapl.setIntentCallback and returns null,
 * unlike the other callback setters, which return true, and it reports a minimum of two parts.
 */
package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.js.jscnative.JSCFunction;

public class yaplSetOpenCustomURLCallback extends YAPLCommandHandler {
    @Override
    public int getMinArgumentCount() {
        return 2;
    }

    @Override
    public Object handleCommand(Object[] commandParts) {
        final JSCFunction callback = (JSCFunction) commandParts[1];
        Yapl.getInstance().setIntentCallback(callback);
        return null;
    }
}
