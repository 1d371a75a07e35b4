/*
 * Simulates a user tap on the element whose ID is in args[1]; an unknown ID does nothing. An
 * EditText gains focus and shows the soft keyboard, and any other view gets performClick. The
 * method returns null in every case.
 */
package yapl.android.api.calls.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;
import yapl.android.misc.KeyboardUtils;

/**
 * Simulates a click event on an element toggling boolean values
 */
@SuppressWarnings("unused")
public class yaplElementClick extends YAPLUICommandHandler
{
	public Object handleCommand(Object[] args, YaplElement rootElement, int width)
	{
		int elementID = intCast(args[1]);
		YaplElement element = Yapl.getInstance().getElementManager().getElement(elementID);
		if (element != null)
		{
			// A single-child LinearLayout has its child toggled as a CompoundButton; the EditText
			// check below is separate, so the layout also gets performClick.
			if (element.view instanceof LinearLayout && ((LinearLayout) element.view).getChildCount() == 1)
			{
				View input = ((LinearLayout) element.view).getChildAt(0);
				((CompoundButton) input).toggle();
			}
			if (element.view instanceof EditText)
			{
				((EditText) element.view).requestFocus();
				KeyboardUtils.showKeyboard(element.view);
			}
			else
				element.view.performClick();
		}

		return null;
	}
}
