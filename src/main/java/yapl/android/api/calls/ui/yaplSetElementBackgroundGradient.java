/*
 * Sets a two-color background gradient from args[2] to args[6]: an orientation string, a start and
 * an end RGB number, and a start and an end opacity from 0 to 1.
 */
package yapl.android.api.calls.ui;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;
import yapl.android.misc.YAPLUtils;

/**
 * Sets the background gradient
 */
@SuppressWarnings("unused")
public class yaplSetElementBackgroundGradient extends YAPLUICommandHandler
{
	public Object handleCommand(Object[] args, YaplElement element, int width)
	{
		// Fewer than seven entries only logs a warning and leaves the background unchanged.
		if (args.length < 7)
		{
			Yapl.logWarning("yaplSetElementBackgroundGradient called with only " + args.length + " arguments, 6 expected");
			return null;
		}

		String orientationString = stringCast(args[2]);
		int startRGB = (int) Double.parseDouble(args[3].toString());
		int endRGB = (int) Double.parseDouble(args[4].toString());

		int startAlpha = (int) (Float.parseFloat(args[5].toString()) * 0xff);
		int endAlpha = (int) (Float.parseFloat(args[6].toString()) * 0xff);

		// Each color is packed like a plain background color, alpha times 0x1000000 plus RGB; for
		// example, opacity 1.0 with 0x0000FF gives 0xFF0000FF.
		element.setBackgroundGradient(startAlpha * 0x1000000 + startRGB, endAlpha * 0x1000000 + endRGB, YAPLUtils.orientationFromString(orientationString));
		return null;
	}
}
