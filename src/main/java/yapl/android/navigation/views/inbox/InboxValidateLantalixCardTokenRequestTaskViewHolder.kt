/*
 * Reuses the vertical multiple-choice task unchanged except for its content, which is the
 * multiple-choice component followed by disclaimer text.
 */
package yapl.android.navigation.views.inbox

import android.view.View

import org.me.mobiexpensifyg.R

class InboxValidateLantalixCardTokenRequestTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxVerticalMultipleChoiceTaskViewHolder(inboxViewController, view) {
    // Overrides
    override fun getContentViewLayouts(): IntArray {
        return intArrayOf(R.layout.task_component_multiple_choice, R.layout.task_component_visa_disclaimer_text)
    }
}
