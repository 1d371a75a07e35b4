/*
 * A list screen for the trips tab that announces its creation in two ways. It publishes an event
 * on the pub-sub bus in onCreate and, on the first onEnter only, calls the sliding menu
 * controller. It hides its own toolbar and sends toolbar updates to the tab root fragment instead.
 */
package yapl.android.navigation;

import android.os.Bundle;
import android.view.View;

import yapl.android.managers.ViewManager;
import yapl.android.misc.pubsub.PubSub;
import yapl.android.misc.pubsub.TabDidCreate;
import yapl.android.navigation.views.SlidingMenuViewController;
import yapl.android.navigation.views.listpages.ListViewController;
import yapl.android.navigation.views.listpages.delegates.TripsListViewControllerDelegate;

public class TripsTabFragment extends ListViewController {
    private static final String TAB_NAME = "trips";

    public TripsTabFragment() {
        super(new TripsListViewControllerDelegate());
    }

    public static TripsTabFragment newInstance() {
        return new TripsTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PubSub.publish(new TabDidCreate(TAB_NAME));
    }

    @Override
    public String getName() {
        return "TripsView";
    }

    private boolean hasJavascriptContainerBeenCreated = false;

    /**
     * The flag is set before the null check, so if the sliding menu controller is missing on the
     * first enter, the notification is not sent on later enters.
     */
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
        // The parent still finds and initialises the toolbar, so the field and its left icon stay
        // assigned; only the view is hidden.
        super.findAndInitToolbar(view);

        // keep the toolbar, we need it
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void updateToolbar() {
        // Redraws go through the tab root fragment rather than this fragment's hidden toolbar.
        // Nothing happens when no tab root fragment is registered.
        TabRootFragment tabRootFragment = ViewManager.getInstance().getTabRootFragment();
        if (tabRootFragment != null) {
            tabRootFragment.updateToolbar();
        }
    }
}
