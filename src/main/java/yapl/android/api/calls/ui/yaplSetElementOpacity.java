/*
 * Sets an element's opacity from the number in args[2], passed as a double to the element's
 * setAlpha with no range check here.
 */
package yapl.android.api.calls.ui;

import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

public class yaplSetElementOpacity extends YAPLUICommandHandler{

    public yaplSetElementOpacity(){
    }

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        element.setAlpha(doubleCast(args[2]));
        return null;
    }
}
