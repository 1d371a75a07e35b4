/*
 * Hosts the main tabs in a non-swiping pager together with the SmartScan and GPS floating action
 * buttons. The pager adapter creates each tab lazily, registers it with the view manager and
 * caches it by position, and every page selection calls that tab's onEnter. selectTab stores the
 * name when the pager or fragment is not ready; the TabDidCreate subscription, active from
 * onResume to onPause, then completes the selection once that tab reports its creation. Toolbar
 * refreshes are passed up to the sliding menu controller, while the toolbar model is taken from
 * the current tab. Both buttons hide while the keyboard is shown and return 200 ms after it
 * closes.
 */
package yapl.android.navigation;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.managers.LocationManager;
import yapl.android.managers.ViewManager;
import yapl.android.misc.KeyboardUtils;
import yapl.android.misc.YAPLUtils;
import yapl.android.misc.pubsub.PubSub;
import yapl.android.misc.pubsub.TabDidCreate;
import yapl.android.navigation.views.BaseViewController;
import yapl.js.jscnative.JSCFunction;

public class TabRootFragment extends YaplFragment {
    private FloatingActionButton gpsFAB;
    private NonSwipeViewPager mViewPager;
    private KeyboardUtils.KeyboardListener keyboardListener;
    private SectionsPagerAdapter mSectionPagerAdapter;
    private FloatingActionButton smartscanFAB;
    /**
     * Name of a tab whose selection was requested before the pager could take it, or null when
     * nothing is pending; only one name is kept, so a later deferred request replaces an earlier
     * one.
     */
    private String tabNameToSelectWhenViewPagerIsReady = null;

    public static TabRootFragment newInstance() {
        return new TabRootFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_root_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findAndInitToolbar(view);

        mViewPager = (NonSwipeViewPager) view.findViewById(org.me.mobiexpensifyg.R.id.container);
        // With five tabs, a limit of four pages on each side of the current one covers every
        // position, so the pager never drops a created tab for being too far away.
        mViewPager.setOffscreenPageLimit(4); // Keep all views alive
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // The listener reads mSectionPagerAdapter only when a page is selected, by which
                // time the adapter below has been assigned; getItem returns the cached tab for
                // that position.
                mSectionPagerAdapter.getItem(position).onEnter();
            }
        });
        mSectionPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mSectionPagerAdapter);

        setupFloatingActionButton(view);
    }

    @Subscribe
    public void onEvent(TabDidCreate event) {
        // equalsIgnoreCase returns false for a null argument, so with no pending selection every
        // creation event is ignored; otherwise only the pending tab's event matters, in any letter
        // case.
        if (!event.getTabName().equalsIgnoreCase(tabNameToSelectWhenViewPagerIsReady)) {
            return;
        }

        // If the fragment is still not visible, selectTab just stores the same name again and
        // waits for another event.
        selectTab(tabNameToSelectWhenViewPagerIsReady);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Subscribed only while resumed, so a TabDidCreate published while paused is not seen
        // here, and a pending selection then waits for a later event or selectTab call.
        PubSub.register(this);
    }

    @Override
    public void onPause() {
        PubSub.unregister(this);

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the listener added in setupFloatingActionButton, so keyboard changes no longer
        // reach button code after the views are destroyed.
        KeyboardUtils.removeKeyboardListener(keyboardListener);
    }

    private void invokeGPSFABCallback() {
        // Calls whatever JavaScript function Yapl currently holds as the GPS callback.
        Yapl.callJSFunction(Yapl.getInstance().getGPSCallback());
    }

    private void setupFloatingActionButton(View view) {
        smartscanFAB = (FloatingActionButton) view.findViewById(R.id.smartscan_fab);
        gpsFAB = (FloatingActionButton) view.findViewById(R.id.gps_fab);

        smartscanFAB.setRippleColor(Color.WHITE);
        gpsFAB.setRippleColor(Color.WHITE);

        smartscanFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled for 1000 ms before calling into JavaScript, which limits
                // repeated taps within that second.
                YAPLUtils.temporaryDisableView(smartscanFAB, 1000L);
                Yapl.callJSFunction(Yapl.getInstance().getSmartScanCallback());
            }
        });

        gpsFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeGPSFABCallback();
            }
        });

        // The listener reaches the buttons through the view manager's tab root rather than this
        // instance; a shown keyboard hides both, and a hidden one brings them back after 200 ms,
        // the GPS button only while location is tracked.
        KeyboardUtils.addKeyboardListener(keyboardListener = new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean keyboardVisible) {
                if (!keyboardVisible) {
                    ViewManager.getInstance().getTabRootFragment().showSmartScanFloatingActionButtonDelayed();
                    ViewManager.getInstance().getTabRootFragment().showGPSFloatingActionButtonDelayed();
                } else {
                    ViewManager.getInstance().getTabRootFragment().hideSmartScanFloatingActionButton();
                    ViewManager.getInstance().getTabRootFragment().hideGPSFloatingActionButton();
                }
            }
        });
    }

    @Override
    public String getName() {
        return "TabletRoot";
    }

    @Override
    public boolean isEqualToPage(String pageName) {
        // True for this fragment's own name or, case-insensitively, for the current tab's name;
        // while the expenses tab is shown, both "TabletRoot" and "expensesview" match.
        if (pageName.equalsIgnoreCase(getName())) {
            return true;
        }

        return pageName.equalsIgnoreCase(mSectionPagerAdapter.getItem(mViewPager.getCurrentItem()).getName());
    }

    @Override
    public void onEnter() {
        // The root has no entry logic of its own; only the tab currently shown in the pager is
        // entered.
        mSectionPagerAdapter.getItem(mViewPager.getCurrentItem()).onEnter();
    }

    @Override
    protected int getToolbarLeftIconViewResource() {
        return R.layout.toolbar_rounded_left_icon;
    }

    public void insertTab(String tabName, Map<String, Object> properties, Map<String, JSCFunction> callbacks) {
        // Names match case-insensitively against the adapter's list; "Reports" gives index 2 and
        // the cached or new ReportsTabFragment, while an unknown name gives -1, which makes
        // getItem throw an Error.
        int tabIndex = mSectionPagerAdapter.getTabIndexFromTabName(tabName);
        BaseViewController tabInstance = mSectionPagerAdapter.getItem(tabIndex);
        tabInstance.setProperties(properties);
        tabInstance.setCallbacks(callbacks);
        // Properties and callbacks are assigned first, so they are in place when
        // tryToInvokeOnCreate runs.
        tabInstance.tryToInvokeOnCreate();
    }

    public void selectTab(String tabName) {

        // isVisible is false until the fragment is added and shown, so calls before then are kept
        // as pending.
        if (mViewPager == null || !isVisible()) { // Not ready yet; the tab is selected once it reports being created
            tabNameToSelectWhenViewPagerIsReady = tabName;
            return;
        }

        int index = mSectionPagerAdapter.getTabIndexFromTabName(tabName);

        // Passing false jumps without smooth scrolling; when the index changes, the page listener
        // fires and the new tab's onEnter runs.
        mViewPager.setCurrentItem(index, false);
        tabNameToSelectWhenViewPagerIsReady = null;
    }

    public BaseViewController getCurrentTabFragment() {
        // Both are null until onViewCreated builds the pager, which lets getToolbarModel fall back
        // to the base model.
        if (mSectionPagerAdapter == null || mViewPager == null) {
            return null;
        }

        return mSectionPagerAdapter.getItem(mViewPager.getCurrentItem());
    }

    @Override
    public void updateToolbar() {
        // Tabs send their toolbar updates to this method, and the root forwards them one level
        // further, to the sliding menu controller.
        BaseViewController slidingMenuViewController = ViewManager.getInstance().getSlidingMenuViewController();
        if (slidingMenuViewController != null) {
            slidingMenuViewController.updateToolbar();
        }
    }

    @Override
    public ToolbarModel getToolbarModel() {
        // Before the view exists, the base model is used; afterwards the toolbar follows whichever
        // tab is current.
        return getCurrentTabFragment() == null
                ? super.getToolbarModel()
                : getCurrentTabFragment().getToolbarModel();
    }

    public void hideSmartScanFloatingActionButton() {
        smartscanFAB.hide();
    }

    public void hideGPSFloatingActionButton() {
        gpsFAB.hide();
    }

    public void showSmartScanFloatingActionButtonDelayed() {
        // The button is shown on the UI thread 200 ms later, not immediately.
        YAPLUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                smartscanFAB.show();
            }
        }, 200L);
    }

    public void showGPSFloatingActionButtonDelayed() {
        // Without active location tracking, the GPS button stays hidden after the keyboard closes.
        if(!LocationManager.getInstance().isTrackingLocation()) {
            return;
        }

        //Gps tracking
        YAPLUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gpsFAB.show();
            }
        }, 200L);
    }

    /**
     * Animates the SmartScan Floating Action Button to the given point
     *
     * @param fabAnimateToPoint The FAB will animate to this point {x, y}
     * @param durationMillis Animation duration in millis
     * @param shouldHideOnCompletion Hide the FAB on animation completion
     * @param shouldResetFABOnCompletion Reset the FAB to its start position on completion
     * @param onAnimationEnd Callback method to invoke on animation completion
     */
    public void animateSmartScanFabToPoint(
            final int[] fabAnimateToPoint,
            long durationMillis,
            boolean shouldHideOnCompletion,
            boolean shouldResetFABOnCompletion,
            final Runnable onAnimationEnd) {

        // Only the screen height is used, and it cancels out of the Y delta below, leaving bottom
        // - targetY + height/2 - 5 dp.
        Point appDimensions = Yapl.getActivity().getScreenSize();
        final int startX = (int) smartscanFAB.getX();
        final int startY = (int) smartscanFAB.getY();
        // Horizontal move that lands the button's x on fabAnimateToPoint[0]; a button at x 900
        // with target 300 gives a delta of -600.
        final int FABXDelta = (int) (fabAnimateToPoint[0] - smartscanFAB.getX());
        // Example: screen height 2000, bottom 1800, height 160, target y 600 and 5 dp as 15 px
        // give 2000-600-200+80-15 = 1265; from a y of 1640 the button ends at 375.
        final int FABYDelta =
                Math.round(
                        appDimensions.y -
                        fabAnimateToPoint[1] -
                        (appDimensions.y - smartscanFAB.getBottom()) +
                        .5f * smartscanFAB.getHeight() - YAPLUtils.convertDpToPixel(5f)
                );

        // Each frame moves the real view with setX and setY instead of transforming its drawing,
        // so the button stays wherever the last frame put it.
        Animation smartscanToReceiptLocationAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);

                int newX = Math.round(startX + FABXDelta * interpolatedTime);
                // Y is subtracted because a positive FABYDelta moves the button up the screen.
                int newY = Math.round(startY - FABYDelta * interpolatedTime);

                smartscanFAB.setX(newX);
                smartscanFAB.setY(newY);
                smartscanFAB.requestLayout();
            }
        };
        smartscanToReceiptLocationAnimation.setDuration(durationMillis);
        // No transformation is kept after the end, since the position already lives in the view's
        // own X and Y.
        smartscanToReceiptLocationAnimation.setFillAfter(false);
        smartscanToReceiptLocationAnimation.setAnimationListener(new YAPLUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                YAPLUtils.runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        // Visibility is set first, then the optional return to the start point,
                        // and the callback runs last; onAnimationEnd is called unconditionally, so
                        // callers must pass a non-null Runnable.
                        setSmartScanFabVisibility(!shouldHideOnCompletion);

                        if(shouldResetFABOnCompletion) {
                            smartscanFAB.setX(startX);
                            smartscanFAB.setY(startY);
                            smartscanFAB.requestLayout();
                        }

                        onAnimationEnd.run();
                    }
                });
            }
        });
        smartscanFAB.startAnimation(smartscanToReceiptLocationAnimation);
    }

    public void setGPSFabVisibility(boolean show){
        // Uses GONE directly, without the animated hide() and show() used by the keyboard
        // handling.
        gpsFAB.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setSmartScanFabVisibility(boolean show){
        smartscanFAB.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Array order fixes pager positions, inbox 0 through settings 4, and the if-chain in
         * getItem must follow the same order.
         */
        private final String[] TABS = {
                "inbox",
                "expenses",
                "reports",
                "trips",
                "settings"
        };
        /**
         * Created tabs keyed by position, so each position yields one instance until destroyItem
         * removes it.
         */
        private SparseArray<BaseViewController> mTabs = new SparseArray<>(TABS.length);

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        int getTabIndexFromTabName(String tabName) {
            for(int i = 0; i < getCount(); ++i) {
                if (TABS[i].equalsIgnoreCase(tabName)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public BaseViewController getItem(int position) {
            // Throws Error rather than an exception, so a catch for Exception does not stop it.
            if (position < 0 || position >= getCount()) {
                throw new Error("Unable to instantiate tab with index = " + position);
            }

            BaseViewController tab = mTabs.get(position);
            if (tab != null) {
                return tab;
            }

            // Each newly built tab is registered with the view manager, which happens again
            // whenever a removed cache entry is rebuilt.
            if (position == 0) {
                tab = InboxTabFragment.newInstance();
                ViewManager.getInstance().addView(tab);
            } else if (position == 1) {
                tab = ExpensesTabFragment.newInstance();
                ViewManager.getInstance().addView(tab);
            } else if (position == 2) {
                tab = ReportsTabFragment.newInstance();
                ViewManager.getInstance().addView(tab);
            } else if (position == 3) {
                tab = TripsTabFragment.newInstance();
                ViewManager.getInstance().addView(tab);
            } else if (position == 4) {
                tab = SettingsTabFragment.newInstance();
                ViewManager.getInstance().addView(tab);
            }

            mTabs.put(position, tab);

            return tab;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // After removal, the next getItem for that position builds and registers a new
            // instance.
            mTabs.remove(position);
        }

        @Override
        public int getCount() {
            return TABS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    @Override
    public boolean shouldScroll() {
        // The root neither scrolls nor reports a toolbar of its own; its toolbar model comes from
        // the current tab.
        return false;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }
}
