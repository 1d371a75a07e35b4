/*
 * A button element that shows a date as yyyy-MM-dd text and opens a date picker dialog when
 * clicked. The calendar field holds the last valid date: setValue parses text into it, and
 * prepareDialog copies it into the picker before showing. The picker's callback writes the chosen
 * day back through setValue, then passes the onClick field to Yapl.callJSFunction.
 */
package yapl.android.gui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import yapl.android.Yapl;
import yapl.android.misc.KeyboardUtils;

public class YaplDate extends YaplElement {

    protected Button button;
    protected DatePickerDialog datePickerDialog;
    protected SimpleDateFormat englishDateFormat;
    protected GregorianCalendar calendar;
    protected String date;

    public YaplDate() {
        super(new Button(Yapl.getActivity()), "date");
        this.button = (Button) super.view;
        this.englishDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        this.calendar = new GregorianCalendar();

        // The picker's month is zero-based like Calendar's, so it goes straight into calendar.set.
        // Month 0, day 5 formats as "-01-05".
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                setValue(englishDateFormat.format(calendar.getTime()));
                Yapl.logInfo("Setting date " + getValue());
                Yapl.callJSFunction(onClick);
            }
        };
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        this.datePickerDialog = new DatePickerDialog(Yapl.getActivity(), listener, year, month, day);
    }

    public Dialog getDialog() {
        return datePickerDialog;
    }

    /**
     * Called before showing, so the picker opens on the current calendar date rather than the date
     * from construction.
     */
    public void prepareDialog() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog.updateDate(year, month, day);
    }

    public String getText() {
        return getValue();
    }

    public void setText(String value) {
        this.setValue(value);
    }

    public void setValue(String newStringValue) {
        // Null or empty text clears the stored value and button text but leaves the calendar as it
        // was. Unparseable text is logged and changes nothing.
        if (newStringValue != null && !newStringValue.isEmpty()) {
            Date newDate;
            try {
                newDate = englishDateFormat.parse(newStringValue);
            } catch (ParseException e) {
                Yapl.logAlert("Error while parsing date: " + newStringValue);
                return;
            }
            if (newDate != null) {
                calendar.setTime(newDate);
            } else {
                Yapl.logAlert("Invalid date: " + newStringValue);
                return;
            }
        }
        this.date = newStringValue;
        button.setText(newStringValue);
    }

    public String getValue() {
        return this.date;
    }

    @Override
    public void onClick(View view) {
        KeyboardUtils.hideKeyboard(Yapl.getActivity().getCurrentFocus());
        Yapl.getActivity().showDialog(this.id);
    }
}
