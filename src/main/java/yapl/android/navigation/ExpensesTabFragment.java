/*
 * Expenses tab of the tab root's pager, a list view controller backed by the expenses delegate and
 * named "ExpensesView" for page matching. onCreate publishes a TabDidCreate event with the name
 * "expenses", which TabRootFragment uses to finish a tab selection it had to postpone. The first
 * onEnter also reports the tab to the sliding menu controller before the base class runs its own
 * entry logic. The tab's own toolbar is hidden, and toolbar updates go to the tab root, which
 * passes them on to the sliding menu.
 */
package yapl.android.navigation;

import android.os.Bundle;
import android.view.View;

import yapl.android.managers.ViewManager;
import yapl.android.misc.pubsub.PubSub;
import yapl.android.misc.pubsub.TabDidCreate;
import yapl.android.navigation.views.SlidingMenuViewController;
import yapl.android.navigation.views.listpages.ListViewController;
import yapl.android.navigation.views.listpages.delegates.ExpensesListViewControllerDelegate;

public class ExpensesTabFragment extends ListViewController {
    private static final String TAB_NAME = "expenses";

    public ExpensesTabFragment() {
        super(new ExpensesListViewControllerDelegate());
    }

    public static ExpensesTabFragment newInstance() {
        return new ExpensesTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PubSub.publish(new TabDidCreate(TAB_NAME));
    }

    /**
     * Set on the first onEnter even when no sliding menu controller existed then, so the report is
     * attempted once per instance.
     */
    private boolean hasJavascriptContainerBeenCreated = false;

    @Override
    public String getName() {
        return "ExpensesView";
    }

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
