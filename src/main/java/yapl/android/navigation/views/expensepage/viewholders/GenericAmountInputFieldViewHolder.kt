/*
 * Shows a titled row for entering an amount and forwards edits to JS. The AmountEditText listener
 * passes each text change to onTextChangedCallback, and each focus change together with the
 * current amount to onFocusChangedCallback. Both callbacks are read when the event fires, so they
 * can be set after construction. The class is open; the receipt-button row extends it.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.custom.AmountEditText
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.js.jscnative.JSCFunction

open class GenericAmountInputFieldViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
    lateinit var titleTextView: TextView
    lateinit var amountEditText: AmountEditText
    var onTextChangedCallback: JSCFunction? = null
    var onFocusChangedCallback: JSCFunction? = null

    init {
        titleTextView = itemView.findViewById(R.id.text_view)
        amountEditText = itemView.findViewById(R.id.amount_edit_text)
        amountEditText.setAmountEditTextListener(object : AmountEditText.AmountEditTextListener {
            override fun onTextChange(amount: String) {
                Yapl.callJSFunction(onTextChangedCallback, amount)
            }

            override fun onFocusChange(hasFocus: Boolean, amount: String) {
                Yapl.callJSFunction(onFocusChangedCallback, hasFocus, amount)
            }
        })
        ExpensePagesStyler.styleRow(this)
        ExpensePagesStyler.styleFieldTitle(titleTextView)
    }

    fun setReadonly(isReadonly: Boolean, isEditable: Boolean) {
        val editText = amountEditText.textField
        val prefixLabel = amountEditText.prefixLabel
        ExpensePagesStyler.styleAmountFieldInput(editText, prefixLabel)
        // Input is enabled only for setReadonly(false, true); every other combination disables the
        // field. The styling call above runs regardless of the flags.
        amountEditText.textField.isEnabled = !isReadonly && isEditable
    }
}
