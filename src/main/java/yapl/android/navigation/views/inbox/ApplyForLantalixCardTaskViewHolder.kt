/*
 * Shows an inbox task with a banner image and one submit button. The button's text is set from
 * buttonText on each model update, and tapping it submits the value 0 for the current adapter
 * position.
 */
package yapl.android.navigation.views.inbox

import android.view.View
import android.widget.Button
import org.me.mobiexpensifyg.R

class ApplyForLantalixCardTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxBaseImageTaskViewHolder(inboxViewController, view) {

    private var button: Button? = null

    init {
        initButton(view)
    }

    override fun getContentViewLayouts(): IntArray {
        return intArrayOf(R.layout.task_component_submit_button)
    }

    private fun initButton(view: View) {
        button = view.findViewById(R.id.button) as Button
        if (button != null) {
            button!!.setOnClickListener { inboxViewController.invokeOnTaskSubmitWithValue(adapterPosition, 0) }
        }
    }

    override fun updateModel(model: Map<String, Any>) {
        super.updateModel(model)
        if (button != null) {
            // Throws if buttonText is missing or not a String.
            button!!.text = modelData["buttonText"] as String
        }
    }

    override fun getBannerImageResourceID(): Int {
        return R.drawable.expensifycard_studio
    }

}
