/*
 * Stores a gradient for the element's pressed state from an orientation name, two RGB numbers and
 * two 0–1 opacities in args[2] through args[6]. Each color is combined with its opacity into an
 * ARGB int before the gradient is handed to the element.
 */
package yapl.android.api.calls.ui;

import android.graphics.drawable.GradientDrawable;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;
import yapl.android.misc.YAPLUtils;

public class yaplSetElementOnClickBackgroundGradient extends YAPLUICommandHandler {

    public yaplSetElementOnClickBackgroundGradient(){}

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        // Indices up to 6 are read below, so an array with fewer than seven entries returns early
        // with a warning.
        if(args.length < 7) {
            Yapl.logWarning("yaplSetElementOnClickBackgroundGradient called with only " + args.length +
                            " arguments, 6 expected");
            return null;
        }

        String orientation = stringCast(args[2]);
        GradientDrawable.Orientation orientationType = YAPLUtils.orientationFromString(orientation);

        // Parsing through the string form accepts numbers in either integer or decimal form; the
        // result is truncated to int.
        int color_start = (int)Double.parseDouble(args[3].toString());
        int color_end = (int)Double.parseDouble(args[4].toString());

        int alpha_start = (int)(Float.parseFloat(args[5].toString()) * 255);
        int alpha_end = (int)(Float.parseFloat(args[6].toString()) * 255);

        // Each alpha goes into the top byte; a start color of 0x000000 with opacity 0.5 becomes
        // 0x7F000000, because 0.5 * 255 truncates to 127.
        color_start += alpha_start * 0x1000000;
        color_end += alpha_end * 0x1000000;

        element.setOnClickBackgroundGradient(color_start, color_end, orientationType);
        return null;
    }
}
