/*
 * Empties the container this command targets through the element manager; the target is cast to
 * YaplContainer, so it must be a container.
 */
package yapl.android.api.calls.ui;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplContainer;
import yapl.android.gui.YaplElement;

/**
 * This is only called on a per-container basis.
 */
public class yaplDestroyAllElements extends YAPLUICommandHandler
{

	@Override
	public Object handleCommand(Object[] args, YaplElement rootElement, int width)
	{
		Yapl.getInstance().getElementManager().destroyAllElementsInContainer((YaplContainer) rootElement);
		// Returns null, so the script gets no result.
		return null;
	}

}
