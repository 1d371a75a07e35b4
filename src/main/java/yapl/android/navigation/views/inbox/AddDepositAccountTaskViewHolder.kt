/*
 * Shows an inbox task with an icon-style image, a visible content title in place of the message,
 * and a submit button labelled from the model's buttonText. A tap submits the value 0 at the
 * holder's current adapter position. The class is open, so a subclass can swap the banner image
 * while keeping this button, layout and label handling.
 */
package yapl.android.navigation.views.inbox

import android.view.View
import android.widget.Button
import org.me.mobiexpensifyg.R

open class AddDepositAccountTaskViewHolder(inboxViewController: InboxViewController, view: View) :
    InboxBaseImageTaskViewHolder(inboxViewController, view) {

    private var button: Button

    init {
        button = view.findViewById(R.id.button) as Button
        initButton(view)
        contentTitle.visibility = View.VISIBLE
        message.visibility = View.GONE
    }

    override fun getContentViewLayouts(): IntArray {
        return intArrayOf(org.me.mobiexpensifyg.R.layout.task_component_submit_button)
    }

    private fun initButton(view: View) {
        button.setOnClickListener { inboxViewController.invokeOnTaskSubmitWithValue(adapterPosition, 0) }
    }

    override fun updateModel(model: Map<String, Any>) {
        super.updateModel(model)
        button.text = modelData["buttonText"] as String
    }

    override fun getImageLayoutType(): String {
        return LAYOUT_TYPE.ICON
    }

    override fun getBannerImageResourceID(): Int {
        return org.me.mobiexpensifyg.R.drawable.inbox_deposit_setup
    }
}
