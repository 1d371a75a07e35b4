/*
 * Binds a multiline expense field row: a title, an EditText whose line breaks are filtered out, a
 * required-field marker and a violation message. User edits and focus changes go to JavaScript
 * callbacks through Yapl.callJSFunction. Binding code assigns the callbacks, flags and read-only
 * state, and the setters restyle and show or hide the marker and message.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.text.Editable
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.misc.KotlinUtils
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.js.jscnative.JSCFunction

class GenericMultilineInputFieldViewHolder constructor(itemView: View) : ListBaseViewHolder(itemView){

    var titleTextView: TextView
    var editText: EditText

    var onTextChangedCallback: JSCFunction? = null
    var onFocusChangedCallback: JSCFunction? = null

    private var requiredFieldView: View
    private var violationMessageTextView : TextView

    /**
     * Highlights the separator when one exists, restyles the message and shows it only while true;
     * its text comes from violationMessage.
     */
    var hasViolation: Boolean = false
        set(newValue) {
            field = newValue
            separatorLineView?.let {
                ExpensePagesStyler.styleHighlight(it, field)
            }
            ExpensePagesStyler.styleViolationSpecificMessage(violationMessageTextView)
            updateViolationMessageVisibility()
        }

    var violationMessage: String = ""
        set(newValue) {
            field = newValue
            violationMessageTextView.text = newValue
        }

    /**
     * The marker is recomputed only here and on focused edits, so set the text and read-only state
     * before assigning this.
     */
    var isRequired: Boolean = false
        set(newValue) {
            field = newValue
            updateRequireFieldVisibility()
        }

    init {
        titleTextView = itemView.findViewById(R.id.text_view) as TextView
        editText = itemView.findViewById(R.id.edit_text) as EditText
        requiredFieldView = itemView.findViewById(R.id.required_field_view) as View
        violationMessageTextView = itemView.findViewById(R.id.violation_message) as TextView

        setupEditText()
        mainContainer.setOnClickListener { editText.requestFocus() }
        ExpensePagesStyler.styleRow(this)
        ExpensePagesStyler.styleFieldTitle(titleTextView)
        ExpensePagesStyler.styleRequiredFieldIndicator(requiredFieldView)
    }

    fun setReadonly(isReadonly: Boolean) {
        ExpensePagesStyler.styleMultilineFieldInput(editText)
        editText.isEnabled = !isReadonly
    }

    private fun updateRequireFieldVisibility() {
        // Visible only when the text is empty, the field is required and the input is enabled; a
        // required read-only field shows no marker.
        val  showRequireFieldView = !editText.text.toString().isNotEmpty() && isRequired && editText.isEnabled
        requiredFieldView.visibility = if ( showRequireFieldView) View.VISIBLE else View.GONE
    }

    private fun updateViolationMessageVisibility() {
        violationMessageTextView.visibility = if (hasViolation) View.VISIBLE else View.GONE
    }

    private fun setupEditText() {
        // Strip line breaks from typed or pasted text
        editText.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            return@InputFilter if (source.contains("\n")) {
                "\\n".toRegex().replace(source, "")

            } else null
        })

        editText.addTextChangedListener((object : KotlinUtils.TextWatcherAdapter() {
            override fun afterTextChanged(editable: Editable?) {
                // Skips unfocused changes, such as text set while binding, so they neither reach
                // JavaScript nor update the marker.
                if (!editText.isFocused) {
                    return
                }

                updateRequireFieldVisibility()

                Yapl.callJSFunction(onTextChangedCallback, editable.toString())
            }
        }))

        // Sends the focus state and the full current text, so JavaScript sees the final value when
        // focus leaves.
        editText.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            Yapl.callJSFunction(onFocusChangedCallback, hasFocus, editText.text.toString())
        }
    }
}
