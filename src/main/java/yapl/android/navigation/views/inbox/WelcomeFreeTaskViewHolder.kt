/*
 * Shows a free-plan welcome banner with one submit button. A tap reports the adapter position with
 * the value 0 to the controller. Each update sets the button label from a string resource.
 */
package yapl.android.navigation.views.inbox

import android.view.View
import android.widget.Button
import org.me.mobiexpensifyg.R

class WelcomeFreeTaskViewHolder (inboxViewController: InboxViewController, view: View) : InboxBaseImageTaskViewHolder(inboxViewController, view) {
    private lateinit var button: Button

    init {
        this.initButton( view )
    }

    override fun getContentViewLayouts(): IntArray {
        return intArrayOf( R.layout.task_component_submit_button )
    }

    override fun shouldCombineTitleAndMessage(): Boolean {
        return false
    }

    override fun getBannerImageResourceID() : Int {
        return R.drawable.img_freeplan_green
    }


    private fun initButton(view: View) {
        this.button = view.findViewById(R.id.button)

        this.button.setOnClickListener {
            // adapterPosition is read when the tap happens, not when the listener is created, so
            // it follows the holder if rows move.
            this.inboxViewController.invokeOnTaskSubmitWithValue(this.adapterPosition, 0)
        }
    }

    override fun updateModel(model: Map<String, Any>) {
        super.updateModel(model)

        // The label comes from resources, not from the model, so every bind shows the same
        // localized text.
        this.button.text = this.button.context.getString(R.string.getStarted)
    }


}
