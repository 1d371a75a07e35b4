/*
 * Shows an image-banner promotion with one submit button. A tap reports the holder's adapter
 * position with the value 0 to the controller. Each update sets the button label from the model's
 * "buttonText" entry.
 */
package yapl.android.navigation.views.inbox

import android.view.View
import android.widget.Button

import org.me.mobiexpensifyg.R

class PromoteInvoicesTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxBaseImageTaskViewHolder(inboxViewController, view) {
    private lateinit var button: Button

    init {
        initButton(view)
    }

    override fun getContentViewLayouts(): IntArray = intArrayOf(R.layout.task_component_submit_button)

    override fun shouldCombineTitleAndMessage(): Boolean = false

    override fun getBannerImageResourceID(): Int = R.drawable.img_meeting

    private fun initButton(view: View) {
        button = view.findViewById(R.id.button)

        // adapterPosition is read when the tap happens, so it reflects the holder's current row.
        button.setOnClickListener {
            inboxViewController.invokeOnTaskSubmitWithValue(adapterPosition, 0)
        }
    }

    override fun updateModel(model: Map<String, Any>) {
        super.updateModel(model)
        // This is a hard cast, so the model must carry a string under "buttonText"; a missing or
        // non-string value throws.
        val buttonText = modelData["buttonText"] as String
        button.text = buttonText
    }
}
