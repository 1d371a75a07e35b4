/*
 * Binds a list row with date and time labels that opens a bottom-sheet date-and-time picker when
 * the row container is tapped. The owner-set dateTime string seeds the picker. The chosen value
 * goes back to the script side through onDateChangedCallback as a UTC timestamp string. The
 * display views are only styled here.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.js.jscnative.JSCFunction

class GenericDateTimePickerViewHolder(view: View) : ListBaseViewHolder(view) {
    // Callback
    var onDateChangedCallback: JSCFunction? = null

    // Views
    var dateLabel: TextView = view.findViewById(R.id.date_label_view)
    var timeLabel: TextView = view.findViewById(R.id.time_label_view)
    var dateDisplay: TextView = view.findViewById(R.id.date_display_view)
    var timeDisplay: TextView = view.findViewById(R.id.time_display_view)

    /**
     * Read by presentDateTimePicker in the yyyy-MM-dd'T'HH:mm:ss.SSS'Z' form. A blank value means
     * nothing is chosen yet.
     */
    var dateTime: String = ""

    init {
        setupDateTimeComponent()
        ExpensePagesStyler.styleRow(this)
    }

    private fun setupDateTimeComponent() {
        mainContainer.setOnClickListener {
            presentDateTimePicker()
        }

        ExpensePagesStyler.styleFieldTitle(dateLabel)
        ExpensePagesStyler.styleFieldTitle(timeLabel)
        ExpensePagesStyler.styleDate(dateDisplay)
        ExpensePagesStyler.styleDate(timeDisplay)
    }

    private fun presentDateTimePicker() {
        // The 'Z' is matched as literal text, so the GMT zone set next is what makes both parsing
        // and formatting UTC. A fresh formatter is built on each tap.
        val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        isoFormat.timeZone = TimeZone.getTimeZone("GMT")

        SingleDateAndTimePickerDialog.Builder(Yapl.getActivity())
                .bottomSheet()
                .curved()
                .minutesStep(1)
                .setTimeZone(TimeZone.getDefault())
                .defaultDate(if (dateTime.isBlank()) Date() else isoFormat.parse(dateTime))
                .mainColor(ContextCompat.getColor(Yapl.getActivity(), R.color.brand_green))
                .listener { date ->
                    Yapl.callJSFunction(onDateChangedCallback, isoFormat.format(date))
                }.display()
    }
}
