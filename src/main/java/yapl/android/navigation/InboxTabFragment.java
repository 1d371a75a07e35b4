/*
 * Inbox tab of the tab root's pager, built on the inbox view controller and created through
 * newInstance by the pager adapter at position 0. Creation publishes TabDidCreate with the name
 * "inbox", so a postponed selection of this tab can complete. The first entry reports the tab to
 * the sliding menu controller once, ahead of the base class's onEnter. The tab hides its own
 * toolbar and hands toolbar updates to the tab root.
 */
package yapl.android.navigation;

import android.os.Bundle;
import android.view.View;

import yapl.android.managers.ViewManager;
import yapl.android.misc.pubsub.PubSub;
import yapl.android.misc.pubsub.TabDidCreate;
import yapl.android.navigation.views.SlidingMenuViewController;
import yapl.android.navigation.views.inbox.InboxViewController;

public class InboxTabFragment extends InboxViewController {
    private static final String TAB_NAME = "inbox";

    public static InboxTabFragment newInstance() {
        return new InboxTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PubSub.publish(new TabDidCreate(TAB_NAME));
    }

    private boolean hasJavascriptContainerBeenCreated = false;

    private void notifyJavascriptThatTabHasBeenCreated() {
        if (hasJavascriptContainerBeenCreated) {
            return;
        }

        hasJavascriptContainerBeenCreated = true;

        SlidingMenuViewController slidingMenuViewController = ViewManager.getInstance().getSlidingMenuViewController();

        if (slidingMenuViewController != null) {
            slidingMenuViewController.onTabCreated(TAB_NAME);
        }
    }

    @Override
    public void onEnter() {
        notifyJavascriptThatTabHasBeenCreated();

        super.onEnter();
    }

    @Override
    protected void findAndInitToolbar(View view) {
        super.findAndInitToolbar(view);
        // Hidden only after the base class has set the toolbar up in this view.
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void updateToolbar() {
        TabRootFragment tabRootFragment = ViewManager.getInstance().getTabRootFragment();
        if (tabRootFragment != null) {
            tabRootFragment.updateToolbar();
        }
    }
}
