/*
 * Stores the JS function at commandParts[1] as the Yapl entering-background callback and returns
 * true; a non-function part throws ClassCastException.
 */
package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.js.jscnative.JSCFunction;

public class yaplSetEnteringBackgroundStateCallback extends YAPLCommandHandler {
    @Override
    public Object handleCommand(Object[] commandParts) {
        final JSCFunction callback = (JSCFunction) commandParts[1];
        Yapl.getInstance().setEnteringBackgroundStateCallback(callback);
        return (boolean)true;
    }
}
