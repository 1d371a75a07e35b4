/*
 * Settings tab, the last of the pager's five positions, a list view controller with the settings
 * delegate and the page name "SettingsView". Like the other tabs, it publishes TabDidCreate with
 * its name, "settings", from onCreate, letting the tab root complete a postponed selection. On
 * first entry it tells the sliding menu controller the tab was created, and the flag below keeps
 * that report to one per instance. Its toolbar is hidden, and toolbar refreshes are routed to the
 * tab root when one exists.
 */
package yapl.android.navigation;

import android.os.Bundle;
import android.view.View;

import yapl.android.managers.ViewManager;
import yapl.android.misc.pubsub.PubSub;
import yapl.android.misc.pubsub.TabDidCreate;
import yapl.android.navigation.views.SlidingMenuViewController;
import yapl.android.navigation.views.listpages.ListViewController;
import yapl.android.navigation.views.listpages.delegates.SettingsListViewControllerDelegate;

public class SettingsTabFragment extends ListViewController {
    public SettingsTabFragment() {
        super(new SettingsListViewControllerDelegate());
    }

    private static final String TAB_NAME = "settings";

    @Override
    public String getName() {
        return "SettingsView";
    }

    public static SettingsTabFragment newInstance() {
        return new SettingsTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PubSub.publish(new TabDidCreate(TAB_NAME));
    }

    /**
     * Flipped before the controller lookup, so a null controller still counts as reported.
     */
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
