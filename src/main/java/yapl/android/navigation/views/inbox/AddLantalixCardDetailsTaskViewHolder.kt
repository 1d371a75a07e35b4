/*
 * Shows an inbox task with a banner image, a submit button and a disclaimer text, hiding the
 * message and showing the content title. The button's label comes from buttonText in the model on
 * each update, and a tap submits the value 0 for the holder's current adapter position.
 */
package yapl.android.navigation.views.inbox

import android.view.View
import android.widget.Button
import org.me.mobiexpensifyg.R

class AddLantalixCardDetailsTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxBaseImageTaskViewHolder(inboxViewController, view) {
    private val submitButton: Button

    /**
     * Two content layouts, in this order: the submit button, then the disclaimer text.
     */
    override fun getContentViewLayouts(): IntArray {
        return intArrayOf(
                org.me.mobiexpensifyg.R.layout.task_component_submit_button,
                org.me.mobiexpensifyg.R.layout.task_component_visa_disclaimer_text
        )
    }

    init {
        submitButton = view.findViewById(R.id.button) as Button
        initSubmitButton()
        contentTitle.visibility = View.VISIBLE
        message.visibility = View.GONE
    }

    private fun initSubmitButton() {
        submitButton.setOnClickListener {
            inboxViewController.invokeOnTaskSubmitWithValue(adapterPosition, 0)
        }
    }

    override fun updateModel(model: Map<String, Any>) {
        super.updateModel(model)
        submitButton.text = modelData["buttonText"] as String
    }

    override fun getBannerImageResourceID(): Int {
        return org.me.mobiexpensifyg.R.drawable.expensifycard_studio
    }

}
