/*
 * Builds an ARGB color from a packed RGB number and a 0–1 opacity, then stores it as the element's
 * background color for the disabled state.
 */
package yapl.android.api.calls.ui;

import android.graphics.Color;

import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

public class yaplSetElementDisabledBackgroundColor extends YAPLUICommandHandler {

    public yaplSetElementDisabledBackgroundColor(){

    }

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        int color = ((Double) args[2]).intValue();
        int alpha = (int)(((Double) args[3]) * 255);
        // Each channel is masked and shifted down by division; for example 0x336699 gives r 0x33,
        // g 0x66 and b 0x99, and an opacity of 0.5 gives alpha (int)127.5 = 127.
        int r = (color & 0xFF0000) / 0x10000;
        int g = (color & 0xFF00) / 0x100;
        int b = color & 0xFF;

        int rgb_color = Color.argb(alpha,r,g,b);
        element.setDisabledBackgroundColor(rgb_color);
        return null;
    }
}
