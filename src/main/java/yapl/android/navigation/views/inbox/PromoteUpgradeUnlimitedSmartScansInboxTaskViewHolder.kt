/*
 * Shows an upgrade promotion with an icon-style banner, an "Upgrade" button and a "No thanks"
 * dismiss label. Both labels are set once at construction. Each update bolds the "<price>/month."
 * part of the message.
 */
package yapl.android.navigation.views.inbox

import android.view.View
import android.widget.Button
import org.me.mobiexpensifyg.R
import yapl.android.misc.withBoldedSubstring

class PromoteUpgradeUnlimitedSmartScansInboxTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxBaseImageTaskViewHolder(inboxViewController, view) {

    private lateinit var button: Button

    init {
        this.button = view.findViewById<Button>(R.id.button)
        this.button.setOnClickListener {
            inboxViewController.invokeOnTaskSubmitWithValue(this.adapterPosition, 0)
        }
        // These fixed labels are set only here; updateModel never changes them.
        this.button.text = "Upgrade"
        this.contentTitle.visibility = View.VISIBLE
        this.message.visibility = View.VISIBLE
        this.dismissButton.text = "No thanks"
    }

    override fun getContentViewLayouts(): IntArray {
        return intArrayOf( org.me.mobiexpensifyg.R.layout.task_component_submit_button )
    }

    override fun shouldCombineTitleAndMessage(): Boolean {
        return false
    }

    override fun getImageLayoutType(): String =
        LAYOUT_TYPE.ICON

    override fun updateModel(model: Map<String, Any>?) {
        super.updateModel(model)

        // The message comes from the model argument, while the price is read from modelData.
        val messageText = model?.get("message") as? String
        messageText?.let {
            // A price that is not a string counts as missing, so no bolding happens and the
            // message keeps the text the parent set. For example, "9.99" makes the code bold
            // "9.99/month.".
            var priceString = modelData["priceString"]
            if (priceString !is String) {
                priceString = null
            }

            priceString?.let { priceString ->
                val monthPriceString = "$priceString/month."
                this.message.text = messageText.withBoldedSubstring(monthPriceString)
            }
        }
    }

    override fun getBannerImageResourceID(): Int {
        return org.me.mobiexpensifyg.R.drawable.modal_smartscan
    }

}
