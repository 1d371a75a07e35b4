package yapl.android.api.calls.ui;

import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

/**
 * Returns the layout properties of the element as a stringified JSON.
 */
@SuppressWarnings("unused")
public class yaplGetElementLayout extends YAPLUICommandHandler
{
	public Object handleCommand(Object[] args, YaplElement element, int width)
	{
		return element.getLayout().toString();
	}
}
