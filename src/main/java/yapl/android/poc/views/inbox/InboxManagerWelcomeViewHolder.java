/*
 * Reuses the vertical multiple-choice inbox task row and only relabels its dismiss button with the
 * manager-welcome text, after the parent constructor has set up the view.
 */
package yapl.android.poc.views.inbox;

import android.view.View;

import org.me.mobiexpensifyg.R;

import yapl.android.navigation.views.inbox.InboxVerticalMultipleChoiceTaskViewHolder;
import yapl.android.navigation.views.inbox.InboxViewController;

public class InboxManagerWelcomeViewHolder extends InboxVerticalMultipleChoiceTaskViewHolder {

    public InboxManagerWelcomeViewHolder(InboxViewController inboxViewController, View inboxTaskView) {
        super(inboxViewController, inboxTaskView);

        dismissButton.setText(R.string.inbox_task_dismiss_manager_welcome);

    }

}
