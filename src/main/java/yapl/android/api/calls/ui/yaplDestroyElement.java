/*
 * Destroys the command's target element through the element manager and returns true without
 * checking the outcome.
 */
package yapl.android.api.calls.ui;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

/**
 * Destroys the given element
 */
@SuppressWarnings("unused")
public class yaplDestroyElement extends YAPLUICommandHandler
{

	@Override
	public Object handleCommand(Object[] args, YaplElement rootElement, int width)
	{
		Yapl.getInstance().getElementManager().destroyElement(rootElement);
		return true;
	}
}
