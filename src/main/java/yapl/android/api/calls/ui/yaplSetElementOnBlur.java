/*
 * Stores the script function from args[2] in the element's onBlur field; nothing is called here,
 * and the argument is cast without a type check.
 */
package yapl.android.api.calls.ui;

import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;
import yapl.js.jscnative.JSCFunction;

public class yaplSetElementOnBlur extends YAPLUICommandHandler {

    public yaplSetElementOnBlur(){

    }

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        element.onBlur = (JSCFunction) args[2];
        return null;
    }
}
