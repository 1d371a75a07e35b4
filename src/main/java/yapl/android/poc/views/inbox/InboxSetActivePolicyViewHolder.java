/*
 * Reuses the generic multiple-choice inbox task row and only relabels its dismiss button with the
 * set-active-policy text, after the parent constructor has set up the view.
 */
package yapl.android.poc.views.inbox;

import android.view.View;

import org.me.mobiexpensifyg.R;

import yapl.android.navigation.views.inbox.InboxGenericMultipleChoiceTaskViewHolder;
import yapl.android.navigation.views.inbox.InboxViewController;

public class InboxSetActivePolicyViewHolder extends InboxGenericMultipleChoiceTaskViewHolder {

    public InboxSetActivePolicyViewHolder(InboxViewController inboxViewController, View inboxTaskView) {
        super(inboxViewController, inboxTaskView);

        dismissButton.setText(R.string.inbox_task_dismiss_set_active_policy);

    }

}
