/*
 * Stores the element's background color for the pressed state, built from an RGB number in args[2]
 * and a 0–1 opacity in args[3].
 */
package yapl.android.api.calls.ui;

import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

public class yaplSetElementOnClickBackgroundColor extends YAPLUICommandHandler {

    public yaplSetElementOnClickBackgroundColor() {}


    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        int color = (int)Float.parseFloat(args[2].toString());
        int alpha = (int)(Float.parseFloat(args[3].toString()) * 255);
        // Adding alpha times 0x1000000 puts the alpha in the top byte. With 0x336699 and opacity 1
        // this gives 0xFF336699, and the int wraps negative, as opaque ARGB values do.
        color += alpha * 0x1000000;
        element.setOnClickBackgroundColor(color);
        return null;
    }
}
