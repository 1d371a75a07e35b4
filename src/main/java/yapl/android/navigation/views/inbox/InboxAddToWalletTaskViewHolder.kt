/*
 * Shows an inbox task with a large card banner image above a submit button and disclaimer text, in
 * that order. Tapping the button reports a submit with value 0 for this row's adapter position to
 * the inbox controller.
 */
package yapl.android.navigation.views.inbox

import android.view.View
import android.widget.Button

import org.me.mobiexpensifyg.R

class InboxAddToWalletTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxBaseImageTaskViewHolder(inboxViewController, view) {
    // Views
    private val button : Button = view.findViewById(R.id.button)

    // Overrides
    override fun getContentViewLayouts(): IntArray {
        return intArrayOf(org.me.mobiexpensifyg.R.layout.task_component_submit_button, org.me.mobiexpensifyg.R.layout.task_component_visa_disclaimer_text)
    }

    override fun getBannerImageResourceID(): Int {
        return org.me.mobiexpensifyg.R.drawable.lantalix_card
    }

    override fun updateModel(model: Map<String, Any>) {
        super.updateModel(model)
        // The nullable cast means a missing key clears the button text, but a value that is not a
        // String throws.
        val buttonText = modelData["buttonText"] as String?
        button.text = buttonText
    }

    // Init
    init {
        initButton()
    }

    private fun initButton() {
        button.setOnClickListener { _ -> inboxViewController.invokeOnTaskSubmitWithValue(adapterPosition, 0) }
    }
}
