package yapl.android.api.calls.ui;

import android.view.View;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.SelectorView;
import yapl.android.gui.YaplDate;
import yapl.android.gui.YaplElement;

public class yaplSetElementValue extends YAPLUICommandHandler {

	@Override
	public Object handleCommand(Object[] args, YaplElement element, int viewId) {
		String value = stringCast(args[2]);
		View view = element.view;
		
		if (view instanceof LinearLayout) {
			LinearLayout linearLayout = (LinearLayout) view;
			CompoundButton compoundButton = (CompoundButton) linearLayout.getChildAt(0);
			if (compoundButton != null) {
				// Set whether the button is on or off.
				if (value.equals("true") || value.equals("1"))
					compoundButton.setChecked(true);
				else
					compoundButton.setChecked(false);
			}
		} else if (view instanceof CompoundButton) {
			// Set whether the button is on or off.
			if (value.equals("true") || value.equals("1"))
				((CompoundButton) element.view).setChecked(true);
			else
				((CompoundButton) element.view).setChecked(false);
		} else if (view instanceof SelectorView) {
			// Find the index of the item which equals the input value, or else the first which starts with it, and use it to set the spinner selection.
			Adapter adapter = ((SelectorView) view).getAdapter();
			int count = adapter.getCount();
			int match = -1;
			for (int i = 0; i < count; i++) {
				String item = (String) adapter.getItem(i);
				if (item.equals(value)) {
					match = i;
					break;
				}
				if (match < 0 && item.startsWith(value))
					match = i;
			}
			if (match >= 0)
				((SelectorView) element.view).setSelection(match);
		} else if (element instanceof YaplDate) {
			Yapl.logInfo("Setting date to " + value);
			((YaplDate) element).setValue(value);
		} else if (view instanceof TextView) {
	    	((TextView) view).setText(value);
		} else {
			Yapl.logAlert("Can't set the value of a " + element.type);
		}
		
		return null;
	}

}
