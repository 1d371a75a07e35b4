/*
 * Converts the alignment string in args[2] to gravity flags and applies them to a LinearLayout or
 * TextView element; other types only log an alert. Every path returns null.
 */
package yapl.android.api.calls.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

/**
 * Sets the horizontal alignment of a LinearLayout (eg. radio button) or a TextView element
 */
@SuppressWarnings("unused")
public class yaplSetElementAlign extends YAPLUICommandHandler
{
	@Override
	public Object handleCommand(Object[] args, YaplElement rootElement, int width)
	{
		// On a LinearLayout, gravity positions its children, such as the button of a radio item;
		// on a TextView it positions the text.
		if (rootElement.view instanceof LinearLayout)
		{
			String alignString = stringCast(args[2]);
			int gravity = getGravityFromString(alignString);
			((LinearLayout) rootElement.view).setGravity(gravity);
		}
		else if (rootElement.view instanceof TextView)
		{
			String alignString = stringCast(args[2]);
			int gravity = getGravityFromString(alignString);
			((TextView) rootElement.view).setGravity(gravity);
		}
		else
			Yapl.logAlert("Can't set text align on a " + rootElement.type);
		return null;
	}
}
