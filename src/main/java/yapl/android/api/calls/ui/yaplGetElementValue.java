/*
 * Reads an element's current value for the script by testing types in order: YaplDate text, then
 * CompoundButton as "checked" or "", then the SelectorView selected item, then TextView text, then
 * a LinearLayout's first child as a Boolean, then the Pager scroll offset.
 */
package yapl.android.api.calls.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.Pager;
import yapl.android.gui.SelectorView;
import yapl.android.gui.YaplDate;
import yapl.android.gui.YaplElement;

/**
 * Returns the value of an element, or null if the element type is
 * not supported.
 */
@SuppressWarnings("unused")
public class yaplGetElementValue extends YAPLUICommandHandler
{

	@Override
	public Object handleCommand(Object[] args, YaplElement rootElement, int width)
	{
		// Order matters: CompoundButton is a TextView subclass, so testing TextView first would
		// return a checkbox's label instead of its state.
		if (rootElement instanceof YaplDate)
			return ((YaplDate) rootElement).getText();
		else if (rootElement.view instanceof CompoundButton)
		{
			boolean isChecked = ((CompoundButton) rootElement.view).isChecked();

			return (isChecked) ? "checked" : "";
		}
		else if (rootElement.view instanceof SelectorView)
		{
			// String concatenation turns a null selection into the text "null" rather than
			// returning null.
			return "" + (String) ((SelectorView) rootElement.view).getSelectedItem();
		}
		else if (rootElement.view instanceof TextView)
		{
			return "" + ((TextView) rootElement.view).getText();
		}
		else if (rootElement.view instanceof LinearLayout)
		{
			View input = (CompoundButton) ((LinearLayout) rootElement.view).getChildAt(0);
			// An empty layout has no child at index 0, so this falls through to the final null.
			if (input != null)
			{
				return ((CompoundButton) input).isChecked();
			}
		}
		else if (rootElement.view instanceof Pager)
		{
			// Return the offset of the pager, that can be used to compute the index
			return "" + ((HorizontalScrollView) rootElement.view).getScrollX();
		}
		else
		{
			// Any unsupported type logs an alert and returns null.
			Yapl.logAlert("Can't get the value of a " + rootElement.type);
			return null;
		}
		
		return null;
	}
}
