/*
 * Shows an inbox task with a cashback banner image, a submit button whose label comes from the
 * model, and disclaimer text below it. The base class inserts the banner during its own init,
 * which runs before this class looks up the button.
 */
package yapl.android.navigation.views.inbox

import android.view.View
import android.widget.Button

import org.me.mobiexpensifyg.R

class InboxEnableCashBackTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxBaseImageTaskViewHolder(inboxViewController, view) {
    // Views
    private val button : Button = view.findViewById(R.id.button)

    // Overrides
    override fun getContentViewLayouts(): IntArray {
        return intArrayOf(org.me.mobiexpensifyg.R.layout.task_component_submit_button, org.me.mobiexpensifyg.R.layout.task_component_visa_disclaimer_text)
    }

    override fun getBannerImageResourceID(): Int {
        return org.me.mobiexpensifyg.R.drawable.img_cashback
    }

    override fun shouldCombineTitleAndMessage(): Boolean {
        return false
    }

    override fun updateModel(model: Map<String, Any>) {
        super.updateModel(model)
        val buttonText = modelData["buttonText"] as String?
        button.text = buttonText
    }

    // Init
    init {
        initButton()
    }

    private fun initButton() {
        // Unlike the add-to-wallet task, which submits 0, this button submits an empty string for
        // this row's adapter position.
        button.setOnClickListener { _ -> inboxViewController.invokeOnTaskSubmitWithValue(adapterPosition, "") }
    }
}
