/*
 * Draws a border whose width in args[2] is converted from dp to pixels, in the RGB color in
 * args[3], with an optional opacity in args[4].
 */
package yapl.android.api.calls.ui;

import android.graphics.Color;

import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;
import yapl.android.misc.YAPLUtils;

/**
 * Sets a border on the element
 */
@SuppressWarnings("unused")
public class yaplSetElementBorder extends YAPLUICommandHandler
{
	public Object handleCommand(Object[] args, YaplElement element, int width)
	{
    int width1 = (int) YAPLUtils.convertDpToPixel(intCast(args[2]));
    int doubleRGB = ((Double) args[3]).intValue();
    // Without a fifth argument the border is fully opaque.
    int alpha = args.length >= 5 ? (int) (((Double) args[4]) * 0xff) : 0xff;

    // The channels are split by masking: 0x336699 gives red 0x33 (51), green 0x66 (102) and blue
    // 0x99 (153).
    element.setBorder(width1, Color.argb(alpha, (doubleRGB & 0xff0000) / 0x10000, (doubleRGB & 0xff00) / 0x100, (doubleRGB & 0xff)));
		return null;
	}
}
