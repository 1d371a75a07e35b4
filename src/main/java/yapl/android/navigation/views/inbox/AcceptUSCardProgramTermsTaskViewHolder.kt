/*
 * Shows an inbox task with a banner image and one submit button whose label comes from the model's
 * buttonText and whose tap submits the value 0 for this holder's adapter position.
 */
package yapl.android.navigation.views.inbox

import android.view.View
import android.widget.Button
import org.me.mobiexpensifyg.R

class AcceptUSCardProgramTermsTaskViewHolder(
        inboxViewController: InboxViewController,
        view: View,
) : InboxBaseImageTaskViewHolder(inboxViewController, view) {

    private lateinit var button: Button

    init {
        initButton(view)
    }

    override fun getContentViewLayouts(): IntArray {
        return intArrayOf(R.layout.task_component_submit_button)
    }

    override fun shouldCombineTitleAndMessage(): Boolean {
        return false
    }

    private fun initButton(view: View) {
        button = view.findViewById(R.id.button) as Button
        // adapterPosition is read when the tap happens, not when the listener is set, so a
        // recycled holder submits for its current row.
        button.setOnClickListener { inboxViewController.invokeOnTaskSubmitWithValue(adapterPosition, 0) }
    }

    override fun updateModel(model: Map<String, Any>) {
        super.updateModel(model)
        // A missing or non-String buttonText throws here.
        button.text = modelData["buttonText"] as String
    }

    override fun getBannerImageResourceID(): Int {
        return R.drawable.expensifycard_studio
    }

}
