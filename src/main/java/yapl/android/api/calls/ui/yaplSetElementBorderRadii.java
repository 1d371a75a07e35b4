/*
 * Passes the four integer corner radii in args[2] to args[5] to the element.
 */
package yapl.android.api.calls.ui;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

/**
 * Sets radii for each of the four corners on the element
 */
@SuppressWarnings("unused")
public class yaplSetElementBorderRadii extends YAPLUICommandHandler
{
	public Object handleCommand(Object[] args, YaplElement element, int width)
	{
		// With fewer than six entries the method logs an alert and leaves the element unchanged.
		if (args.length < 6)
		{
			Yapl.logAlert("yaplSetElementBorderRadii called with an insufficient number of arguments");
			return null;
		}
		element.setBorderRadii(intCast(args[2]), intCast(args[3]), intCast(args[4]), intCast(args[5]));
		return null;
	}
}
