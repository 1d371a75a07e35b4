/*
 * Links an editable text element to the scrollable element in slot two by storing it in the text
 * element's elementToResizeOnKeyboardOpen field. If either type check fails, the handler logs an
 * alert and returns false without storing anything.
 */
package yapl.android.api.calls.ui;

import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

public class yaplSetElementToResizeOnKeyboardOpen extends YAPLUICommandHandler {
	
	@Override
	public Object handleCommand(Object[] args, YaplElement element, int viewId) {
		if (element.isEditableText() == false) {
			logAlert("yaplSetElementToResizeOnKeyboardOpen does not work with elements of type '"+element.type+"'");
			return false;
		}
		
		YaplElement elementToResize = elementCast(args[2]);
		if (elementToResize.isScrollable() == false) {
			logAlert("yaplSetElementToResizeOnKeyboardOpen only accept a scrollable element");
			return false;
		}
		
		element.elementToResizeOnKeyboardOpen = elementToResize;
		
		return true;
	}
}
