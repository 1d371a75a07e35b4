/*
 * Registers the script function in args[2] as the element's callback for a done press.
 */
package yapl.android.api.calls.ui;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;
import yapl.js.jscnative.JSCFunction;

public class yaplSetElementOnDonePress extends YAPLUICommandHandler {

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        // Fewer than three entries would index past the end of the array, so the handler logs an
        // alert and returns instead.
        if(args.length < 3) {
            Yapl.logAlert("[yaplSetElementOnDonePress] Not enough argument to call this method");
            return null;
        }

        element.setOnDonePressCallback((JSCFunction) args[2]);
        return null;
    }
}
