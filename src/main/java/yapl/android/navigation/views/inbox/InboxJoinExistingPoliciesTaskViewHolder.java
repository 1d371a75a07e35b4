package yapl.android.navigation.views.inbox;

import android.view.View;

/**
 * Join-existing-policies task: the generic multiple-choice task, one choice per policy to join.
 */
public class InboxJoinExistingPoliciesTaskViewHolder extends InboxGenericMultipleChoiceTaskViewHolder {

    public InboxJoinExistingPoliciesTaskViewHolder(InboxViewController inboxViewController, View inboxTaskView) {
        super(inboxViewController, inboxTaskView);
    }

}
