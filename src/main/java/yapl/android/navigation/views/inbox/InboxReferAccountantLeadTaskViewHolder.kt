/*
 * Extends the generic text-field inbox task holder and calls initAddContactButton on the view at
 * construction.
 */
package yapl.android.navigation.views.inbox

import android.view.View

class InboxReferAccountantLeadTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxGenericTextFieldTaskViewHolder(inboxViewController, view!!) {

    init {
        // Runs after the superclass constructor has finished with the view.
        initAddContactButton(view)
    }

}
