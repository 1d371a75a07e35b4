/*
 * Binds a titled text input row and mirrors what the user enters to the script side. Every text
 * change sends the whole current text through onTextChangedCallback. Every focus change sends the
 * focus flag with the current text through onFocusChangedCallback. Tapping anywhere in the row
 * container moves focus into the field. The keyboard type, violation highlight and read-only state
 * are set through properties and the overridable setReadonly.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.text.Editable
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.misc.KotlinUtils
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.js.jscnative.JSCFunction

open class GenericInputFieldViewHolder(view: View) : ListBaseViewHolder(view) {
    // Callbacks
    var onFocusChangedCallback: JSCFunction? = null
    var onTextChangedCallback: JSCFunction? = null

    // Views
    var titleTextView: TextView = view.findViewById(R.id.text_view)
    var editText: EditText = view.findViewById(R.id.edit_text)

    /**
     * Each assignment rewrites the EditText's inputType through keyboardTypeFromString.
     */
    var keyboardType: String? = null
        set(value) {
            field = value
            editText.inputType = keyboardTypeFromString(keyboardType)
        }

    var hasViolation: Boolean = false
        set(value) {
            field = value
            // separatorLineView is nullable, so rows without one skip the highlight.
            separatorLineView?.let {
                ExpensePagesStyler.styleHighlight(it, hasViolation)
            }
        }

    init {
        bindEvents()
        mainContainer.setOnClickListener { editText.requestFocus() }
        ExpensePagesStyler.styleRow(this)
        ExpensePagesStyler.styleFieldTitle(titleTextView)
    }

    private fun bindEvents() {
        // afterTextChanged fires for a programmatic setText as well as for typing, so text set by
        // the owner is also sent back.
        editText.addTextChangedListener(object : KotlinUtils.TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                Yapl.callJSFunction(onTextChangedCallback, s.toString())
            }
        })

        editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            Yapl.callJSFunction(onFocusChangedCallback, hasFocus, editText.text.toString())
        }
    }

    /**
     * Reapplies the input styling on every call, then disables the field when isReadOnly is true.
     */
    open fun setReadonly(isReadOnly: Boolean) {
        ExpensePagesStyler.styleFieldInput(editText)
        editText.isEnabled = !isReadOnly
    }

    /**
     * Null or unknown values fall back to text with sentence capitalization. For example,
     * "decimal" yields the number class with the decimal flag so a fractional amount can be typed,
     * while "number" gives the plain number class.
     */
    private fun keyboardTypeFromString(keyboardType: String?): Int {
        return when (keyboardType) {
            "number" -> InputType.TYPE_CLASS_NUMBER
            "decimal" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        }
    }
}
