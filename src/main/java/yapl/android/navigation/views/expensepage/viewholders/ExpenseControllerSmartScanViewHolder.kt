/*
 * Shows a list row for a receipt that is still being scanned, with an animated view and a button
 * for entering the details manually. The constructor finds both views, sets their fixed texts and
 * styling, and wires the button to whatever JS function is in onManualEntryButtonTappedCallback at
 * the time of the click. The shouldAnimateSmartScanView setter starts or stops the animation.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.widget.Button

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.custom.SmartScanningAnimatedView
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.js.jscnative.JSCFunction

class ExpenseControllerSmartScanViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
    private lateinit var smartScanningAnimatedView: SmartScanningAnimatedView
    private lateinit var manualEntryButton: Button
    /**
     * The click listener reads this field on each tap, so the field can be set or replaced after
     * construction without rewiring the button.
     */
    var onManualEntryButtonTappedCallback: JSCFunction? = null
    var shouldAnimateSmartScanView = false
        set(value) {
            field = value
            // Runs on every assignment, even an unchanged one. The initial false is a field
            // initializer and does not call this setter, so nothing touches the lateinit view
            // before init assigns it.
            if (value) {
                smartScanningAnimatedView.startAnimation()
            } else {
                smartScanningAnimatedView.stopAnimation()
            }
        }

    init {
        smartScanningAnimatedView = itemView.findViewById(R.id.smart_scanning_animated_view)
        manualEntryButton = itemView.findViewById(R.id.manual_entry_button)
        smartScanningAnimatedView.text = "SmartScanning"
        smartScanningAnimatedView.subtitle = "We're working on extracting the details of this receipt. Check back in a short while."
        manualEntryButton.text = "Fill out details myself"
        manualEntryButton.setOnClickListener {
            Yapl.callJSFunction(onManualEntryButtonTappedCallback)
        }
        ExpensePagesStyler.styleRow(this)
        ExpensePagesStyler.styleManualEntryButton(manualEntryButton)
        ListPagesStyler.styleSmartScanView(smartScanningAnimatedView)
    }
}
