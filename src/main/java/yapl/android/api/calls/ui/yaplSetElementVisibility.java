/*
 * Sets the element's visibility from the Boolean in argument slot two and returns null; a
 * non-Boolean value throws at the cast.
 */
package yapl.android.api.calls.ui;

import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

public class yaplSetElementVisibility extends YAPLUICommandHandler {

	@Override
	public Object handleCommand(Object[] args, YaplElement element, int viewId) {
		element.setVisibility((Boolean) args[2]);
		return null;
	}

}
