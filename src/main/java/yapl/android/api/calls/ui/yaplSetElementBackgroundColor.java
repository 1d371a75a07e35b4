/*
 * Sets the element background from an RGB number in args[2] and an opacity in args[3].
 */
package yapl.android.api.calls.ui;

import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

/**
 * Sets the background color and the alpha of the element
 */
@SuppressWarnings("unused")
public class yaplSetElementBackgroundColor extends YAPLUICommandHandler
{
	public Object handleCommand(Object[] args, YaplElement element, int width)
	{
		int rgb = (int) Float.parseFloat(args[2].toString());
		int alpha = (int) (Float.parseFloat(args[3].toString()) * 0xff);

		// The alpha goes into the top byte: "16711680" and "0.5" give 127*0x1000000 + 0xFF0000 =
		// 0x7FFF0000. Alpha 255 overflows int into the matching negative ARGB value.
		element.setBackgroundColor(alpha * 0x1000000 + rgb);
		return null;
	}

}
