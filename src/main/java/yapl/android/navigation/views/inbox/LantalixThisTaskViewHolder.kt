/*
 * Shows an inbox task card with a visible bold title, a banner drawable and one button labelled
 * from the model, which submits the task at its adapter position when tapped.
 */
package yapl.android.navigation.views.inbox

import android.view.View
import android.widget.Button
import org.me.mobiexpensifyg.R
import yapl.android.misc.TypefaceUtils

class LantalixThisTaskViewHolder(inboxViewController: InboxViewController,
                                  view: View) : InboxBaseImageTaskViewHolder(inboxViewController, view) {


    /**
     * Assigned in init before anything else can run, so the later non-null assertions hold.
     */
    private var button: Button? = null

    init {
        initButton(view)

        contentTitle.visibility = View.VISIBLE
        contentTitle.typeface = TypefaceUtils.getTypefaceBold()
    }

    override fun shouldCombineTitleAndMessage(): Boolean {
        return false
    }

    override fun getContentViewLayouts(): IntArray {
        return intArrayOf(R.layout.inbox_linkbank_task)
    }

    private fun initButton(view: View) {
        button = view.findViewById<View>(R.id.button) as Button

        button!!.setOnClickListener {
            inboxViewController.invokeOnTaskSubmitWithValue(adapterPosition, "")
        }
    }

    override fun updateModel(model: Map<String, Any?>) {
        super.updateModel(model)
        // The model must hold "buttonText" as a String, or this cast throws.
        button!!.text = modelData.get("buttonText") as String
    }

    override fun getBannerImageResourceID(): Int {
        return R.drawable.receipt_2
    }

}
