/*
 * A button that holds a date and shows it as YYYY-MM-DD text, with the month kept zero-based the
 * way Calendar uses it. It starts at today's date. getDialog builds a DatePickerDialog that
 * reports back to the button, prepareDialog moves that dialog to the stored date, and onDateSet
 * stores the chosen date and refreshes the label.
 */
package yapl.android.gui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;

import yapl.android.Yapl;

public class DateSelectView extends Button implements DatePickerDialog.OnDateSetListener {
	
	private int mYear, mMonth, mDay;

	public DateSelectView(Context context) {
		this(context, null);
	}
	
	public DateSelectView(Context context, View.OnClickListener l) {
		super(context);
		this.setOnClickListener(l);
		
		// Initialize to the current date
		final Calendar rightNow = Calendar.getInstance();
		onDateSet(null, rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH), rightNow.get(Calendar.DAY_OF_MONTH));
	}

	public static Dialog getDialog(DateSelectView elem) {
		final Calendar rightNow = Calendar.getInstance();
		return new DatePickerDialog(Yapl.getActivity(), elem, rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH), rightNow.get(Calendar.DAY_OF_MONTH));		
	}

	public void prepareDialog(Dialog dialog) {
		((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
	}
	
	/**
	 * Returns the formatted date rather than the label text: mMonth 2 and mDay 7 give month "03"
	 * and day "07".
	 */
	@Override
	public String getText() {
		String year = ""+mYear;
		String month = (mMonth+1 < 10 ? "0" : "") + (mMonth+1);
		String day = (mDay < 10 ? "0" : "") + mDay;
		return year + "-" + month + "-" + day;
	}
	
	/**
	 * Expects year-month-day with a one-based month, which is stored zero-based; a parse failure
	 * partway through leaves the fields read before it already updated.
	 */
	public void setValue(String dateToSet) {
		String[] dateParts = dateToSet.split("-");
		if (dateParts.length == 3) {
		    try {
		        mYear = Integer.parseInt(dateParts[0]);
		        mMonth = Integer.parseInt(dateParts[1]);
			    --mMonth;
		        mDay = Integer.parseInt(dateParts[2]);
		    } catch (Exception e) {
		    	Yapl.logAlert("Invalid date " + dateToSet);
		    }
		} else {
		    Yapl.logAlert("Invalid date "+dateToSet);
		}
	}

	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		mYear = year;
		mMonth = monthOfYear;
		mDay = dayOfMonth;
		System.out.println("Setting date "+dayOfMonth);
		this.setText(this.getText());
	}
}
