/*
 * Binds the date, currency and amount fields of an expense and passes user edits to JavaScript
 * callbacks. A tap on the date row opens a native date picker, and the chosen day is formatted as
 * yyyy-MM-dd and sent to onDateChangedCallback. A tap on the currency row only notifies
 * onCurrencySelectedCallback, while focus and text changes in the amount field come through
 * AmountEditText's listener. The violation and readonly setters restyle the matching views and
 * show or hide them, and amountTitle is drawn with its tail in bold.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.app.DatePickerDialog
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.managers.navigation.NavigationManager
import yapl.android.misc.CustomTypefaceSpan
import yapl.android.misc.TypefaceUtils
import yapl.android.navigation.views.custom.AmountEditText
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.js.jscnative.JSCFunction

class ExpenseControllerMainDetailsViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
    private val dateContainer = itemView.findViewById<LinearLayout>(R.id.date_container)
    val dateTitleTextView: TextView = itemView.findViewById(R.id.date_title_text_view)
    val dateTextView: TextView = itemView.findViewById(R.id.date_text_view)
    private val dateHighlightView = itemView.findViewById<View>(R.id.date_highlight_view)
    private val dateViolationMessageTextView = itemView.findViewById<TextView>(R.id.date_violation_text_view)
    /**
     * This only sets the text; whether the message is visible depends on hasDateViolation alone.
     */
    var dateViolationMessage: String = ""
        set(value) {
            field = value
            dateViolationMessageTextView.text = value
        }

    private val currencyFieldContainer = itemView.findViewById<LinearLayout>(R.id.currency_field_container)
    val currencyTitleTextView: TextView = itemView.findViewById(R.id.currency_title_text_view)
    val currencyTextView: TextView = itemView.findViewById(R.id.currency_text_view)
    private val currencyHighlightView = itemView.findViewById<View>(R.id.currency_highlight_view)

    private val amountContainer = itemView.findViewById<LinearLayout>(R.id.amount_container)
    private val amountTitleTextView = itemView.findViewById<TextView>(R.id.amount_title_text_view)
    val amountEditText: AmountEditText = itemView.findViewById(R.id.amount_edit_text)
    private val amountViolationMessageTextView = itemView.findViewById<TextView>(R.id.amount_violation_text_view)
    private val violationIcon = itemView.findViewById<ImageView>(R.id.violation_icon)
    private val amountHighlightView: View = itemView.findViewById(R.id.amount_highlight_view)
    /**
     * As with the date message, visibility is controlled separately, by hasAmountViolation.
     */
    var amountViolationMessage: String = ""
        set(value) {
            field = value
            amountViolationMessageTextView.text = value
        }

    var amountTitle: String = ""
        set(value) {
            field = value
            updateAmountTitle()
        }

    /**
     * Both formats are fixed to English so month names and digits do not follow the device locale.
     * dateToStringFormat builds the value sent to JavaScript, and stringToDateFormat must match
     * the text shown in dateTextView.
     */
    private val dateToStringFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    private val stringToDateFormat = SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH)
    /**
     * presentDatePicker and its listener share this calendar. It is seeded with the shown date
     * before the dialog opens and is then overwritten with the picked year, month and day, so the
     * time of day from the seed is kept.
     */
    private val calendar = GregorianCalendar()

    var onDateChangedCallback: JSCFunction? = null
    var onCurrencySelectedCallback: JSCFunction? = null
    var onAmountFocusChangedCallback: JSCFunction? = null
    var onAmountTextChangedCallback: JSCFunction? = null


    /**
     * The message is set to GONE rather than INVISIBLE, so it takes no space while there is no
     * violation.
     */
    var hasAmountViolation: Boolean = false
        set(value) {
            field = value
            ExpensePagesStyler.styleHighlight(amountHighlightView, value)
            ExpensePagesStyler.styleViolationSpecificMessage(amountViolationMessageTextView)
            amountViolationMessageTextView.visibility = if (value) View.VISIBLE else View.GONE
        }

    var hasDateViolation: Boolean = false
        set(value) {
            field = value
            ExpensePagesStyler.styleHighlight(dateHighlightView, value)
            ExpensePagesStyler.styleViolationSpecificMessage(dateViolationMessageTextView)
            dateViolationMessageTextView.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * This only toggles the icon; no message or highlight goes with this violation.
     */
    var hasDuplicateExpenseViolation: Boolean = false
        set(value) {
            field = value
            violationIcon.visibility = if (value) View.VISIBLE else View.GONE
        }

    init {
        setupDateFieldComponent()
        setupCurrencyFieldComponent()
        setupAmountFieldComponent()

        ExpensePagesStyler.styleRow(this)
    }

    private fun setupDateFieldComponent() {
        dateContainer.setOnClickListener {
            presentDatePicker()
        }

        ExpensePagesStyler.styleFieldTitle(dateTitleTextView)
    }

    private fun onDatePickerValueChanged(date: Date) {
        val dateStr = dateToStringFormat.format(date)
        Yapl.callJSFunction(onDateChangedCallback, dateStr)
    }

    private fun setupCurrencyFieldComponent() {
        currencyFieldContainer.setOnClickListener {
            Yapl.callJSFunction(onCurrencySelectedCallback)
        }

        ExpensePagesStyler.styleFieldTitle(currencyTitleTextView)
        ExpensePagesStyler.styleHighlight(currencyHighlightView)
    }

    fun setCurrencyVisibility(isVisible: Boolean) {
        currencyFieldContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setupAmountFieldComponent() {
        amountContainer.setOnClickListener {
            amountEditText.requestFocus()
        }

        amountEditText.setDecimalPlaces(2)
        amountEditText.setAmountEditTextListener(object : AmountEditText.AmountEditTextListener {
            override fun onFocusChange(isFocused: Boolean, text: String) {
                Yapl.callJSFunction(onAmountFocusChangedCallback, isFocused, text)
            }

            override fun onTextChange(text: String) {
                Yapl.callJSFunction(onAmountTextChangedCallback, text)
            }
        })

        ExpensePagesStyler.styleFieldTitle(amountTitleTextView)
    }

    /**
     * isReadonly disables every field, and otherwise each field follows its own readonly flag. The
     * amount field also needs isAmountEditable. For example, with all readonly flags false and
     * isAmountEditable false, the date and currency rows stay enabled, but both the amount row and
     * its text field are disabled.
     */
    fun setReadonly(
        isReadonly: Boolean,
        isAmountReadonly: Boolean,
        isAmountEditable: Boolean,
        isCurrencyReadonly: Boolean,
        isDateReadOnly: Boolean
    ) {
        dateContainer.isEnabled = !isReadonly && !isDateReadOnly
        ExpensePagesStyler.styleDate(dateTextView)

        currencyFieldContainer.isEnabled = !isReadonly && !isCurrencyReadonly
        ExpensePagesStyler.styleCurrency(currencyTextView)

        val isEditable = !isReadonly && !isAmountReadonly && isAmountEditable
        amountContainer.isEnabled = isEditable
        // Disabling a parent layout does not disable its children in Android, so the inner text
        // field is disabled as well to stop typing.
        amountEditText.textField.isEnabled = isEditable
        ExpensePagesStyler.styleAmount(amountEditText.textField)
        ExpensePagesStyler.styleAmountCurrency(amountEditText.prefixLabel)

        updateAmountTitle()
    }

    /**
     * Returns the date currently shown. If the text does not parse with the MMM d, yyyy pattern,
     * it logs an alert and returns the current date and time instead.
     */
    private fun getDateForDatePicker(): Date {
        val currentDateString = dateTextView.text.toString()

        try {
            return stringToDateFormat.parse(currentDateString);
        } catch (e: ParseException) {
            Yapl.logAlert("Error while parsing date: $currentDateString")
            return Date()
        }
    }

    private fun presentDatePicker() {
        // This runs first, so the keyboard and any focused field are dismissed before the dialog
        // takes over.
        NavigationManager.getInstance().clearKeyboardAndFocus();

        // The picker's month is zero-based, as Calendar's is, so it is stored unchanged; month
        // index 2 is later written as 03 by the MM pattern.
        val onDateSetListener =
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                calendar[year, month] = dayOfMonth
                val date = calendar.time
                onDatePickerValueChanged(date)
            }

        // Seeding with the shown date makes the dialog open on the expense's current day, or on
        // today if parsing fell back.
        calendar.time = getDateForDatePicker()
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]

        val datePickerDialog = DatePickerDialog(
            Yapl.getActivity(),
            onDateSetListener,
            year,
            month,
            day,
        )

        datePickerDialog.show()
    }

    private fun updateAmountTitle() {
        // Everything from the first space onwards is shown in bold
        val startIndex = amountTitle.indexOf(" ")
        // A title without a space, including an empty one, is set as plain text with no span.
        if (startIndex == -1) {
            amountTitleTextView.text = amountTitle
            return
        }

        // Example: in "Total Amount" the first space is at index 5, so characters 5 through 11 ("
        // Amount") get the bold typeface.
        val spannableString = SpannableString(amountTitle)
        spannableString.setSpan(
            CustomTypefaceSpan(TypefaceUtils.getTypefaceBold()),
            startIndex,
            amountTitle.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        amountTitleTextView.text = spannableString
    }
}
