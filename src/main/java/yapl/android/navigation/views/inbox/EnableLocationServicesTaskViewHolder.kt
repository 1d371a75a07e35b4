/*
 * Shows an icon-layout inbox task about enabling location services, with a submit button and a
 * dismiss button labelled "No thanks". The constructor finds and wires the button and fixes the
 * layout for every bind: the content title is shown and the message is hidden. A click reports the
 * adapter position with the value 0 to the InboxViewController, and each updateModel call only
 * sets the button label from modelData.
 */
package yapl.android.navigation.views.inbox

import android.view.View
import android.widget.Button
import org.me.mobiexpensifyg.R

class EnableLocationServicesTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxBaseImageTaskViewHolder(inboxViewController, view) {

    private lateinit var button: Button

    init {
        button = view.findViewById(R.id.button)
        button.setOnClickListener {
            inboxViewController.invokeOnTaskSubmitWithValue(adapterPosition, 0)
        }
        contentTitle.visibility = View.VISIBLE
        message.visibility = View.GONE
        dismissButton.text = "No thanks"
    }

    override fun getContentViewLayouts(): IntArray {
        return intArrayOf(R.layout.task_component_submit_button)
    }

    override fun updateModel(model: Map<String, Any>) {
        super.updateModel(model)
        button.text = modelData["buttonText"] as String
    }

    override fun shouldCombineTitleAndMessage(): Boolean {
        return false
    }

    override fun getImageLayoutType(): String {
        return LAYOUT_TYPE.ICON
    }

    override fun getBannerImageResourceID(): Int {
        return R.drawable.enable_location_services
    }

}
