/*
 * Sets an element's padding from four values in args[2] through args[5], converting each from dp
 * to pixels.
 */
package yapl.android.api.calls.ui;

import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;
import yapl.android.misc.YAPLUtils;

public class yaplSetElementPadding extends YAPLUICommandHandler {

    public yaplSetElementPadding(){

    }

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        int left = intCast(args[2]);
        int top = intCast(args[3]);
        int right = intCast(args[4]);
        int bottom = intCast(args[5]);

        /* Conversion of the layout */
        left = (int)YAPLUtils.convertDpToPixel(left);
        top = (int)YAPLUtils.convertDpToPixel(top);
        right = (int)YAPLUtils.convertDpToPixel(right);
        bottom = (int)YAPLUtils.convertDpToPixel(bottom);

        // The values arrive as left, top, right, bottom but are handed to setPadding in the order
        // top, right, bottom, left.
        element.setPadding(top, right, bottom, left);
        return null;
    }
}
