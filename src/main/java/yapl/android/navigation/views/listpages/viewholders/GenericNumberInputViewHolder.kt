/*
 * Row with a title and an integer input that reports its value to a JavaScript callback through
 * Yapl.callJSFunction. The value is sent when the field loses focus. Pressing the keyboard's Done
 * action clears focus, so that also reports the value and then hides the keyboard.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.misc.KeyboardUtils
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder
import yapl.js.jscnative.JSCFunction

class GenericNumberInputViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
    var titleTextView: TextView = itemView.findViewById(R.id.title_text)
    var numberInputTextView: EditText = itemView.findViewById(R.id.number_input_view)

    /**
     * Stays null until a binder assigns it; Yapl.callJSFunction is passed whatever it holds at the
     * moment focus is lost.
     */
    var onValueChangedCallback: JSCFunction? = null

    init {
        bindEvents()
    }

    private fun bindEvents() {
        // Only losing focus sends the value; empty text or text that is not an Int, such as "12.5"
        // or "99999999999", is sent as 0.
        numberInputTextView.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                Yapl.callJSFunction(onValueChangedCallback,
                    if (numberInputTextView.text.isEmpty()) 0
                    else numberInputTextView.text.toString().toIntOrNull() ?: 0)
            }
        }
        // Returns true only for Done to consume it; other actions return false and keep their
        // default handling.
        numberInputTextView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                numberInputTextView.clearFocus()
                KeyboardUtils.hideKeyboard(numberInputTextView)
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }
    }
}
