/*
 * Binds a picker row whose Spinner lists strings and reports selections to a JavaScript callback.
 * Assigning options refills the adapter, and assigning currentIndex moves the selection. The
 * selection listener compares against currentIndex, so only a change to a different index reaches
 * JavaScript.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.js.jscnative.JSCFunction

class GenericPickerViewHolder constructor(itemView: View) : ListBaseViewHolder(itemView) {

    var titleTextView: TextView
    private var valueSpinner: Spinner
    private val spinnerAdapter: ArrayAdapter<String>

    var onOptionIndexChanged: JSCFunction? = null

    /**
     * The adapter's change notifications are turned off, so clear and addAll cause one redraw
     * through the explicit notify call.
     */
    var options: ArrayList<String> = arrayListOf()
        set(newValue) {
            field = newValue
            spinnerAdapter.clear()
            spinnerAdapter.addAll(field)
            spinnerAdapter.notifyDataSetChanged()
        }

    var currentIndex: Int = 0
        set(newValue) {
            field = newValue
            valueSpinner.setSelection(newValue)
        }

    init {
        titleTextView = itemView.findViewById(R.id.text_view) as TextView
        valueSpinner = itemView.findViewById(R.id.value_spinner) as Spinner
        spinnerAdapter = ArrayAdapter<String>(Yapl.getInstance(), R.layout.spinner_text_2, arrayListOf<String>())

        setupSpinner()
        ExpensePagesStyler.styleRow(this)
        ExpensePagesStyler.styleFieldTitle(titleTextView)
    }

    private fun setupSpinner() {
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_text_2_layout)
        spinnerAdapter.setNotifyOnChange(false)
        valueSpinner.adapter = spinnerAdapter
        valueSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, pos: Int, id: Long) {

                // A selection equal to currentIndex returns early: binding sets currentIndex to 2,
                // the spinner reports 2, and nothing is sent. Picking 4 stores 4, then sends 4.
                if(currentIndex == pos) {
                    return
                }

                currentIndex = pos

                Yapl.callJSFunction(onOptionIndexChanged, pos)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        }
    }
}
