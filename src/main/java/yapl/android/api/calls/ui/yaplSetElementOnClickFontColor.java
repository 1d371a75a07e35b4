/*
 * Stores the element's font color for the pressed state, built from an RGB number in args[2] and a
 * 0–1 opacity in args[3].
 */
package yapl.android.api.calls.ui;

import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

public class yaplSetElementOnClickFontColor extends YAPLUICommandHandler {

    public yaplSetElementOnClickFontColor() {}


    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        int color = (int) Float.parseFloat(args[2].toString());
        int alpha = (int)(Float.parseFloat(args[3].toString()) * 255);
        // The packing matches the pressed background color; opacity 0 leaves the top byte at zero,
        // which gives a fully transparent color.
        color += alpha * 0x1000000;
        element.setOnClickFontColor(color);
        return null;
    }

}
