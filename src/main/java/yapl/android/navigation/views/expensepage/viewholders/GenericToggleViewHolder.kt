/*
 * Binds a toggle row: a title and a Switch whose changes go to one JavaScript callback, and a row
 * whose taps go to another. setToggleState sets the switch from code while a flag suppresses the
 * change callback.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.widget.Switch
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.js.jscnative.JSCFunction

class GenericToggleViewHolder constructor(itemView: View) : ListBaseViewHolder(itemView) {

    var titleTextView: TextView
    private var toggleView: Switch

    var onToggleChangedCallback: JSCFunction? = null
    var onRowSelectedCallback: JSCFunction? = null

    /**
     * Only the separator highlight reflects this flag; the row has no violation message.
     */
    var hasViolation: Boolean = false
        set(newValue) {
            field = newValue
            separatorLineView?.let {
                ExpensePagesStyler.styleHighlight(it, field)
            }
        }


    private var toggleListenerIsDisabled: Boolean = false

    init {
        titleTextView = itemView.findViewById(R.id.title_text) as TextView
        toggleView = itemView.findViewById(R.id.toggle_view) as Switch

        bindEvents()
        ExpensePagesStyler.styleRow(this)
    }

    private fun bindEvents() {
        toggleView.setOnCheckedChangeListener { toggleButton, isOn ->
            if (toggleListenerIsDisabled) {
                return@setOnCheckedChangeListener
            }

            Yapl.callJSFunction(onToggleChangedCallback, isOn)
        }

        rowContainer.setOnClickListener { v ->
            if (onRowSelectedCallback == null) {
                return@setOnClickListener
            }

            Yapl.callJSFunction(onRowSelectedCallback)
        }
    }

    fun setToggleState(toggleState: Boolean) {
        // Keep programmatic changes from reaching the JS callback
        toggleListenerIsDisabled = true
        toggleView.isChecked = toggleState
        toggleListenerIsDisabled = false
    }

    /**
     * Disables only the switch; the row tap listener still fires.
     */
    fun setReadonly(isReadonly: Boolean) {
        ExpensePagesStyler.styleFieldText(titleTextView)
        toggleView.isEnabled = !isReadonly
    }
}
