/*
 * Shows an inbox task with a submit button and an image picked by name from the model, keeping the
 * title and message apart because shouldCombineTitleAndMessage returns false. A click reports the
 * holder's adapter position with the string "0" to the InboxViewController. Each updateModel call
 * first passes the model to the base class, then sets the button label and the image from
 * modelData's "buttonText" and "imageName".
 */
package yapl.android.navigation.views.inbox

import android.view.View
import android.widget.Button
import org.me.mobiexpensifyg.R
import yapl.android.misc.KotlinUtils

class EnableCorporateOffsetsTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxBaseImageTaskViewHolder(inboxViewController, view) {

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
        button = view.findViewById(R.id.button)
        button.setOnClickListener {
            inboxViewController.invokeOnTaskSubmitWithValue(adapterPosition, "0")
        }
    }

    override fun updateModel(model: Map<String, Any>) {
        super.updateModel(model)
        button.text = modelData["buttonText"] as String
        imageView.setImageResource(KotlinUtils.getDrawableIdentifierFromString(modelData["imageName"] as String))
    }

    override fun getBannerImageResourceID(): Int {
        return 0
    }
}
