// Stand-in for com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog of
// the singledateandtimepicker library, which no registry here serves. Written from its caller
// (expensepage.viewholders.GenericDateTimePickerViewHolder), on the platform's DatePicker and
// TimePicker.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A dialog with a date picker above a time picker; OK gives the picked moment to the listener.
 */
public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    public static class Builder {

        private final Context context;
        private boolean bottomSheet;
        private int minutesStep = 1;
        private TimeZone timeZone = TimeZone.getDefault();
        private Date defaultDate = new Date();
        private Integer mainColor;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The dialog sits at the bottom of the screen.
         */
        public Builder bottomSheet() {
            bottomSheet = true;
            return this;
        }

        /**
         * The platform pickers have no curved look, so this changes nothing.
         */
        public Builder curved() {
            return this;
        }

        /**
         * The picked minute is rounded down to a multiple of the step.
         */
        public Builder minutesStep(int minutesStep) {
            this.minutesStep = minutesStep;
            return this;
        }

        /**
         * The zone the pickers show the date in.
         */
        public Builder setTimeZone(TimeZone timeZone) {
            this.timeZone = timeZone;
            return this;
        }

        public Builder defaultDate(Date defaultDate) {
            this.defaultDate = defaultDate;
            return this;
        }

        /**
         * The colour of the dialog's buttons.
         */
        public Builder mainColor(int mainColor) {
            this.mainColor = mainColor;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            final Calendar calendar = Calendar.getInstance(timeZone);
            calendar.setTime(defaultDate);

            final DatePicker datePicker = new DatePicker(context);
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            final TimePicker timePicker = new TimePicker(context);
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(datePicker);
            layout.addView(timePicker);

            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(layout)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getHour(), timePicker.getMinute() / minutesStep * minutesStep, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            if (listener != null) {
                                listener.onDateSelected(calendar.getTime());
                            }
                        }
                    })
                    .create();
            if (bottomSheet) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            dialog.show();
            if (mainColor != null) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mainColor);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mainColor);
            }
        }
    }
}
