package yapl.android.api.calls.ui;

import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

/**
 * Sets a border radius value on the element
 */
@SuppressWarnings("unused")
public class yaplSetElementBorderRadius extends YAPLUICommandHandler
{
	public Object handleCommand(Object[] args, YaplElement element, int width)
	{
		// A single radius from args[2] is converted to int and applied to the element.
		element.setBorderRadius(intCast(args[2]));
		return null;
	}
}
