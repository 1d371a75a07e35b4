/*
 * Shows a row with a title and a manual-entry button. Callers set the title through titleTextView.
 * A button click calls the JS function held in onManualEntryButtonTappedCallback at the time of
 * the tap, so the callback can be assigned after construction.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.js.jscnative.JSCFunction

class ExpenseControllerUpgradeSmartScanViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
    lateinit var titleTextView: TextView
    private lateinit var manualEntryButton: Button
    var onManualEntryButtonTappedCallback: JSCFunction? = null

    init {
        titleTextView = itemView.findViewById(R.id.title)
        manualEntryButton = itemView.findViewById(org.me.mobiexpensifyg.R.id.manual_entry_button)
        manualEntryButton.setOnClickListener {
            Yapl.callJSFunction(onManualEntryButtonTappedCallback)
        }
        // Only the title and the button are styled here; unlike the sibling rows, no row-level
        // styling is applied.
        ExpensePagesStyler.styleUpgradeSmartScanTitle(titleTextView)
        ExpensePagesStyler.styleUpgradeSmartScanManualEntryButton(manualEntryButton)
    }
}
