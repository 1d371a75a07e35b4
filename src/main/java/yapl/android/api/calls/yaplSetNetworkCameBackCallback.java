/*
 * Passes the JS function at commandParts[1] to the YAPLNetworkManager singleton through
 * setNetworkCallback and returns true; a non-function part throws ClassCastException.
 */
package yapl.android.api.calls;

import yapl.android.api.YAPLCommandHandler;
import yapl.android.api.YAPLNetworkManager;
import yapl.js.jscnative.JSCFunction;

public class yaplSetNetworkCameBackCallback extends YAPLCommandHandler {
    @Override
    public Object handleCommand(Object[] commandParts) {
        final JSCFunction callback = (JSCFunction) commandParts[1];
        YAPLNetworkManager.getInstance().setNetworkCallback(callback);
        return (boolean)true;
    }
}
