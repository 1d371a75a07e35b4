/*
 * Builds the GPS footer, which has use and discard buttons plus one action button. The action
 * button acts as start, stop or cancel. The click listeners are attached once in the constructor.
 * Each tap then forwards to a JavaScript callback stored in a mutable field.
 * updateButtonComponents refills those fields from a GPSControllerFooterListItem. It also sets the
 * action button's label, enabled state and container visibility, so every tap uses the callbacks
 * from the latest update.
 */
package yapl.android.navigation.views.gps.viewholders

import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.custom.LantalixSubmitButton
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder
import yapl.android.navigation.views.gps.models.GPSControllerFooterListItem
import yapl.js.jscnative.JSCFunction

class GPSControllerFooterViewHolder(itemView: View) : ListBaseViewHolder(itemView) {

    private lateinit var useButton: Button
    private lateinit var discardButton: Button
    private lateinit var actionButton: LantalixSubmitButton
    private lateinit var buttonSeparator: View
    private lateinit var actionButtonContainer: LinearLayout
    private lateinit var footerButtonsContainer: LinearLayout

    /**
     * These stay null until updateButtonComponents runs, so a tap before the first update passes
     * null to Yapl.callJSFunction.
     */
    private var onActionButtonTapCallback: JSCFunction? = null
    private var onDiscardButtonTapCallback: JSCFunction? = null
    private var onUseButtonTapCallback: JSCFunction? = null

    init {
        useButton = itemView.findViewById(R.id.use_button)
        discardButton = itemView.findViewById(R.id.discard_button)
        actionButton = itemView.findViewById(R.id.action_button)
        buttonSeparator = itemView.findViewById(R.id.button_separator_line_view)
        actionButtonContainer = itemView.findViewById(R.id.actionButtonContainer)
        footerButtonsContainer = itemView.findViewById(R.id.footerButtonsContainer)

        setupButtonComponents()
        ExpensePagesStyler.styleFooterRow(this)
        ExpensePagesStyler.styleGPSActionButton(actionButton)
        ExpensePagesStyler.styleHighlight(buttonSeparator)
    }

    private fun setupButtonComponents() {
        // Each lambda reads its field when the tap happens, not when the listener is attached, so
        // it uses whatever callback the last update stored.
        useButton.setOnClickListener { Yapl.callJSFunction(onUseButtonTapCallback) }
        discardButton.setOnClickListener { Yapl.callJSFunction(onDiscardButtonTapCallback) }
        actionButton.setOnClickListener { Yapl.callJSFunction(onActionButtonTapCallback) }

        useButton.text = itemView.context.getString(R.string.use)
        discardButton.text = itemView.context.getString(R.string.discard)
    }

    private fun setActionButtonVisibility(isVisible: Boolean) {
        actionButtonContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setSubmittingButtonsVisibility(isVisible: Boolean) {
        footerButtonsContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun updateButtonComponents(model: GPSControllerFooterListItem) {
        onDiscardButtonTapCallback = model.onDiscardTapCallback
        onUseButtonTapCallback = model.onUseTapCallback
        // These defaults are set first so that a later bind does not keep state from an earlier
        // one. For example, a stop button disabled by an earlier model is enabled again.
        this.setActionButtonVisibility(true)
        this.setSubmittingButtonsVisibility(model.shouldShowSubmittingButtons)
        actionButton.isEnabled = true

        // The branch order sets the priority. If shouldShowStartButton and shouldShowStopButton
        // are both true, the button becomes start, and isStopButtonEnabled is ignored. Cancel is
        // used only when neither start nor stop is set.
        if (model.shouldShowStartButton) {
            onActionButtonTapCallback = model.onStartTapCallback
            actionButton.text = itemView.context.getString(R.string.start)
            this.setActionButtonVisibility(true)
        } else if (model.shouldShowStopButton) {
            onActionButtonTapCallback = model.onStopTapCallback
            actionButton.text = itemView.context.getString(R.string.stop)
            // Only the stop button can be disabled.
            actionButton.isEnabled = model.isStopButtonEnabled
            this.setActionButtonVisibility(true)
        } else if (model.shouldShowCancelButton) {
            onActionButtonTapCallback = model.onCancelTapCallback
            actionButton.text = itemView.context.getString(R.string.cancel)
            this.setActionButtonVisibility(true)
        } else {
            // With no flag set, the action container is hidden, and onActionButtonTapCallback
            // keeps the callback from the previous update.
            this.setActionButtonVisibility(false)
        }
    }
}
