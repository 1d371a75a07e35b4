/*
 * Reuses the generic text-field task view holder and changes only the content layouts it lists: a
 * text input, a submit button, then a Visa disclaimer text.
 */
package yapl.android.navigation.views.inbox

import android.view.View
import org.me.mobiexpensifyg.R

class InboxActivateLantalixCardTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxGenericTextFieldTaskViewHolder(inboxViewController, view) {

    override fun getContentViewLayouts(): IntArray {
        return intArrayOf(R.layout.task_component_text_input, R.layout.task_component_submit_button,
                            R.layout.task_component_visa_disclaimer_text)
    }

}
