/*
 * Shows an inbox task with a share-link icon placed after the title, a hidden message and a submit
 * button that submits 0 for this row's adapter position. The dismiss button is relabelled "No
 * thanks". The ICON layout type makes the base class inflate the icon layout instead of a banner.
 */
package yapl.android.navigation.views.inbox

import android.view.View
import android.widget.Button

import org.me.mobiexpensifyg.R

import yapl.android.misc.YAPLUtils

class InboxWhoToReceiveReceiptsFromTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxBaseImageTaskViewHolder(inboxViewController, view) {
    // Overrides
    override fun getContentViewLayouts(): IntArray {
        return intArrayOf(org.me.mobiexpensifyg.R.layout.task_component_submit_button)
    }

    override fun getImageLayoutType(): String {
        return LAYOUT_TYPE.ICON
    }

    override fun getBannerImageResourceID(): Int {
        return org.me.mobiexpensifyg.R.drawable.inbox_share_link_icon
    }

    override fun shouldCombineTitleAndMessage(): Boolean {
        return false
    }

    override fun updateModel(model: Map<String, Any>) {
        super.updateModel(model)
        // The safe cast falls back to "Thanks" when buttonText is missing or is not a String,
        // instead of throwing.
        val buttonText = modelData["buttonText"] as? String
        button.text = buttonText ?: "Thanks"
    }

    // Views
    private var button : Button = view.findViewById<Button>(R.id.button)

    // Init
    init {
        // The button property above is initialized before this block runs, so the listener
        // attaches to the bound view.
        button.setOnClickListener { _ ->
            YAPLUtils.temporaryDisableView(button, 500)
            inboxViewController.invokeOnTaskSubmitWithValue(adapterPosition, 0)
        }
        contentTitle.visibility = View.VISIBLE
        message.visibility = View.GONE
        dismissButton.text = "No thanks"
    }
}
