/*
 * Shows an inbox row that only displays the show-hidden-tasks view and passes taps on it to the
 * inbox controller. The content setup, layouts, view state, constraints and model binding are all
 * overridden with empty bodies or an empty layout list, without calling super. As a result, none
 * of the base class's content is created or updated for this row.
 */
package yapl.android.navigation.views.inbox;

import android.view.View;

import java.util.Map;

import org.me.mobiexpensifyg.R;

import yapl.android.navigation.views.InboxViewState;

public class InboxShowHiddenTasksViewHolder extends InboxBaseTaskViewHolder {
    public InboxShowHiddenTasksViewHolder(final InboxViewController inboxViewController, View contentView) {
        super(inboxViewController, contentView);

        View showHiddenTasksView = contentView.findViewById(R.id.inbox_showHiddenTasksView);
        showHiddenTasksView.setVisibility(View.VISIBLE);

        showHiddenTasksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inboxViewController.invokeOnShowHiddenTasksButtonTapped();
            }
        });
    }

    @Override
    protected void setupTaskContentView(View contentView) {
    }

    @Override
    protected int[] getContentViewLayouts() {
        return new int[0];
    }

    @Override
    public void updateViewState(InboxViewState viewState) {
    }

    @Override
    public void updateConstraints() {
    }

    @Override
    public void updateModel(Map<String, Object> modelData) {
    }

}
