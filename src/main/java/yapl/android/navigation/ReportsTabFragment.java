/*
 * Reports tab at pager position 2, a list view controller driven by the reports delegate whose
 * page name is "ReportsView". onCreate announces the tab as "reports" through a TabDidCreate
 * event, which the tab root listens for while it is resumed so it can apply a selection it could
 * not make earlier. On its first onEnter the tab also calls the sliding menu controller's
 * onTabCreated, and only then lets the base class handle entry. Toolbar handling is delegated: the
 * tab's own toolbar is hidden and updateToolbar asks the tab root to refresh.
 */
package yapl.android.navigation;

import android.os.Bundle;
import android.view.View;

import yapl.android.managers.ViewManager;
import yapl.android.misc.pubsub.PubSub;
import yapl.android.misc.pubsub.TabDidCreate;
import yapl.android.navigation.views.SlidingMenuViewController;
import yapl.android.navigation.views.listpages.ListViewController;
import yapl.android.navigation.views.listpages.delegates.ReportsListViewControllerDelegate;

public class ReportsTabFragment extends ListViewController{
    private static final String TAB_NAME = "reports";

    public ReportsTabFragment() {
        super(new ReportsListViewControllerDelegate());
    }

    public static ReportsTabFragment newInstance() {
        return new ReportsTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PubSub.publish(new TabDidCreate(TAB_NAME));
    }

    private boolean hasJavascriptContainerBeenCreated = false;

    @Override
    public String getName() {
        return "ReportsView";
    }

    private void notifyJavascriptThatTabHasBeenCreated() {
        if (hasJavascriptContainerBeenCreated) {
            return;
        }

        hasJavascriptContainerBeenCreated = true;

        SlidingMenuViewController slidingMenuViewController = ViewManager.getInstance().getSlidingMenuViewController();
        // A missing controller is skipped silently, and because the flag is already set, later
        // entries do not retry.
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
