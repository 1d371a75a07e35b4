/*
 * Sets an element's text to the string form of args[2], leaving any handling specific to the view
 * to the element's setText.
 */
package yapl.android.api.calls.ui;

import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

public class yaplSetElementText extends YAPLUICommandHandler {

    public yaplSetElementText(){
    }

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        String text = stringCast(args[2]);
        element.setText(text);
        return null;
    }
}
