/*
 * Starts the app's contact picker with the JavaScript callback from args[1] and returns null
 * without waiting.
 */
package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.js.jscnative.JSCFunction;

public class yaplChooseContact extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        Yapl.getInstance().chooseContact((JSCFunction) args[1]);
        return null;
    }
}
