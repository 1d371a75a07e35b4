/*
 * Robolectric tests of the navigation stack driven from JavaScript. yapl.navigate and yaplCall
 * push, present and pop screens, while yapl.setViewModel and yapl.callEnhanced reach a live screen
 * by its unique id. Setup starts the app and runs AppTests.NOTE, which provides note(name)
 * callbacks whose recorded names seen() returns joined with commas. jsThenIdle runs a script and
 * then idles the main looper. Assertions read NavigationManager's active view and page count,
 * ViewManager's sliding menu and tab root, and the log text kept by YaplLogManager.
 */
package yapl.android.managers.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.me.mobiexpensifyg.AppTests.NOTE;
import static org.me.mobiexpensifyg.AppTests.idle;
import static org.me.mobiexpensifyg.AppTests.jsThenIdle;
import static org.me.mobiexpensifyg.AppTests.seen;
import static org.me.mobiexpensifyg.AppTests.settle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.AppTests;
import org.me.mobiexpensifyg.LantalixActivityBase;
import org.me.mobiexpensifyg.LantalixTestRunner;
import org.me.mobiexpensifyg.R;

import yapl.android.managers.ViewManager;
import yapl.android.misc.YaplLogManager;
import yapl.android.navigation.views.BaseViewController;
import yapl.android.navigation.views.SlidingMenuViewController;

@RunWith(LantalixTestRunner.class)
public class NavigationTest
{
    private LantalixActivityBase activity;
    /**
     * The shared NavigationManager instance; every assertion on pages and the active view goes
     * through it.
     */
    private final NavigationManager navigation = NavigationManager.getInstance();

    @Before
    public void startApp()
    {
        activity = AppTests.start().get();
        jsThenIdle(NOTE);
    }

    /**
     * Lifecycle callbacks that note each event by name, so the order in which they fire shows in
     * seen().
     */
    private static final String LIFECYCLE = "{onCreate: note('create'), onEnter: note('enter'), onExit: note('exit'), onDestroy: note('destroy'), onShouldDismissModal: note('dismiss')}";

    @Test
    public void pushViewRunsTheLifecycleCallbacksAndBackPopsIt()
    {
        // isJavascriptUI false selects a native ListView screen, and name is what
        // getActiveView().getName() reports.
        jsThenIdle("yapl.navigate('pushView', {viewName: 'ListView', name: 'TimeController', isJavascriptUI: false}, " + LIFECYCLE + ")");
        assertEquals("TimeController", navigation.getActiveView().getName());

        // Back pops the pushed page, firing dismiss, exit and destroy after the create and enter
        // from the push, and leaves only the home page.
        activity.onBackPressed();
        idle();

        assertEquals(1, navigation.getPagesCount());
        assertEquals("create,enter,dismiss,exit,destroy", seen());
    }

    @Test
    public void pushViewModallyThenDismissModalLeavesTheHome()
    {
        jsThenIdle("yapl.navigate('pushViewModally', {viewName: 'GenericWarningModalView', isJavascriptUI: false, animated: true, shouldFadeIn: false}, " + LIFECYCLE + ")");
        assertTrue(navigation.getActiveView().isModal());

        // Dismissing returns to the home sliding menu view. Here no dismiss is noted, unlike the
        // back press in the previous test.
        jsThenIdle("yapl.navigate('dismissModal', {})");

        assertEquals("SlidingMenuView", navigation.getActiveView().getName());
        assertEquals("create,enter,exit,destroy", seen());

        // shouldFadeIn may be left out.
        jsThenIdle("yapl.navigate('pushViewModally', {viewName: 'GenericWarningModalView', isJavascriptUI: false, animated: true}, {})");
        assertTrue(navigation.getActiveView().isModal());
    }

    @Test
    public void popToPageAndPopAllPages()
    {
        jsThenIdle("yapl.navigate('pushView', {viewName: 'ListView', name: 'TimeController', isJavascriptUI: false})");
        jsThenIdle("yapl.navigate('pushView', {viewName: 'ListView', name: 'DistanceController', isJavascriptUI: false})");
        // Popping to TimeController removes DistanceController above it. popLastPage then removes
        // TimeController, and popAllPages empties the stack, home included.
        jsThenIdle("yapl.navigate('popToPage', {pageToPopTo: 'TimeController'})");
        assertEquals("TimeController", navigation.getActiveView().getName());

        jsThenIdle("yapl.navigate('popLastPage', {})");
        assertEquals("SlidingMenuView", navigation.getActiveView().getName());

        jsThenIdle("yapl.navigate('popAllPages', {})");
        assertEquals(0, navigation.getPagesCount());
    }

    @Test
    public void slidingMenuShowsItsItemsAndARowTapSwitchesTheTab()
    {
        SlidingMenuViewController menu = ViewManager.getInstance().getSlidingMenuViewController();
        RecyclerView list = menu.getView().findViewById(R.id.navigation_menu_recycler_view);
        // The list is measured and laid out by hand so that its view holders exist for the click
        // below.
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        assertEquals(5, list.getAdapter().getItemCount());

        // The row at adapter position 2 switches the pager to item 2.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();

        ViewPager tabs = ViewManager.getInstance().getTabRootFragment().getView().findViewById(R.id.container);
        assertEquals(2, tabs.getCurrentItem());
        // The Reports tab reported its creation when first entered, and got its page from main.js.
        assertTrue(YaplLogManager.getLogsAsJSONString().contains("pushPageForSlidingMenu for tab: reports"));
    }

    @Test
    public void slidingMenuHeaderEmailCopilotHamburgerAndClose()
    {
        SlidingMenuViewController menu = ViewManager.getInstance().getSlidingMenuViewController();
        // The menu's unique id, as a string, is the target of setViewModel and of the
        // controller-bridge call.
        String id = "" + menu.getUniqueId();
        // Each view-model key calls the matching setter on the menu: a header-tap callback, the
        // email text, the header image, the copilot icon and the hamburger icon.
        jsThenIdle("yapl.setViewModel(" + id + ", {setOnHeaderTapCallback: note('header')})");
        jsThenIdle("yapl.setViewModel(" + id + ", {setEmail: 'a@b.c'})");
        jsThenIdle("yapl.setViewModel(" + id + ", {setHeaderImage: 'avatar_default'})");
        jsThenIdle("yapl.setViewModel(" + id + ", {setCopilotIconVisibility: false})");
        jsThenIdle("yapl.setViewModel(" + id + ", {setHamburgerNotificationIcon: 'nav-hamburger-notification-red'})");

        menu.getView().findViewById(R.id.headerLinearLayout).performClick();
        assertEquals("header", seen());
        assertEquals("a@b.c", ((TextView) menu.getView().findViewById(R.id.emailTextView)).getText().toString());
        // setCopilotIconVisibility false makes the icon INVISIBLE, which keeps its space, rather
        // than GONE.
        assertEquals(View.INVISIBLE, menu.getView().findViewById(R.id.copilotImageView).getVisibility());

        // The drawer is opened natively, then closed with closeLeftPanel through the controller
        // bridge; settle runs before isDrawerOpen is read.
        menu.openDrawer();
        idle();
        jsThenIdle("yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: " + id + ", isInvokeMethod: true, methodName: 'closeLeftPanel'}, {})");
        settle();
        assertFalse(menu.isDrawerOpen());
    }

    @Test
    public void tabRootButtonsCallTheSmartScanAndGpsCallbacks()
    {
        // yaplSetGlobalCallback binds a name to a callback, and the tab root's two floating
        // buttons call the smartscan and gps ones in click order.
        jsThenIdle("yaplCall('yaplSetGlobalCallback', 'smartscan', note('smartscan')); yaplCall('yaplSetGlobalCallback', 'gps', note('gps'))");
        View root = ViewManager.getInstance().getTabRootFragment().getView();

        root.findViewById(R.id.smartscan_fab).performClick();
        root.findViewById(R.id.gps_fab).performClick();

        assertEquals("smartscan,gps", seen());
    }

    @Test
    public void tabBarControllerShowsTwoPagesAndReportsTabChanges()
    {
        // The arguments are the tab bar's spec and events, an onCreate-style callback that keeps
        // the id in pageId, a page count of 2, then a spec and an event list for each page. The
        // second page subscribes to onEnter, which notes second.
        jsThenIdle("yaplCall('yaplNavigationManager', 'pushTabBarController', JSON.stringify({viewName: 'TabBarView', isJavascriptUI: false}), JSON.stringify(['onCreate']), function (id) { pageId = id; }, 2,"
                + " JSON.stringify({viewName: 'ListView', name: 'TimeController', isJavascriptUI: false}), JSON.stringify([]),"
                + " JSON.stringify({viewName: 'ListView', name: 'DistanceController', isJavascriptUI: false}), JSON.stringify(['onEnter']), note('second'))");
        // The tab-change callback is passed in the callEnhanced arguments object and is called
        // with the new index.
        jsThenIdle("yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: pageId, isInvokeMethod: true, methodName: 'setOnTabChangedCallback'}, {callback: function (i) { seen.push('tab' + i); }})");
        BaseViewController tabBar = navigation.getActiveView();
        ViewPager pager = tabBar.getView().findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());

        // Switching to page 1 enters the second page, noting second, and then reports the change
        // as tab1.
        pager.setCurrentItem(1);
        idle();

        assertEquals("second,tab1", seen());
    }

    @Test
    public void dropDownMenuShowsItsRowsOpensAndCloses()
    {
        // presentDropDownMenu hands the new screen's id to onCreate, which keeps it in pageId for
        // the calls below.
        jsThenIdle("yapl.navigate('presentDropDownMenu', {viewName: 'DropDownMenuView', isJavascriptUI: false}, {onCreate: function (id) { pageId = id; }})");
        // Header rows and item rows use their own cell type ids. openMenu is invoked only after
        // the callbacks are set.
        jsThenIdle("yapl.setViewModel(pageId, {setMenuItems: [{type: 'DropDownHeaderCellIdentifier', text: 'New'}, {type: 'DropDownCellIdentifier', text: 'Expense', iconType: 'expense'}]});"
                + " yapl.setViewModel(pageId, {setRowTappedCallback: function (row) { seen.push('row' + row); }});"
                + " yapl.setViewModel(pageId, {setCompletedClosingCallback: note('closed')});"
                + " yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: pageId, isInvokeMethod: true, methodName: 'openMenu'}, {})");
        assertEquals("DropDownMenuView", navigation.getActiveView().getName());

        // Closing through the bridge fires the completed-closing callback; settle runs before
        // seen() is read.
        jsThenIdle("yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: pageId, isInvokeMethod: true, methodName: 'closeMenu'}, {})");
        settle();

        assertEquals("closed", seen());
    }

    @Test
    public void createExpenseMenuShowsItsRowsAndSendsATappedExpenseRowAfterClosing()
    {
        // Same flow as the drop-down menu, but with this menu's own cell type ids for the header
        // and expense rows.
        jsThenIdle("yapl.navigate('presentDropDownMenu', {viewName: 'CreateExpenseMenuView', isJavascriptUI: false}, {onCreate: function (id) { pageId = id; }})");
        jsThenIdle("yapl.setViewModel(pageId, {setMenuItems: [{type: 'createExpenseHeaderCellIdentifier', text: 'New'}, {type: 'createExpenseCellIdentifier', text: 'Expense', iconType: 'expense'}]});"
                + " yapl.setViewModel(pageId, {setRowTappedCallback: function (row) { seen.push('row' + row); }});"
                + " yapl.setViewModel(pageId, {setCompletedClosingCallback: note('closed')});"
                + " yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: pageId, isInvokeMethod: true, methodName: 'openMenu'}, {})");
        RecyclerView list = navigation.getActiveView().getView().findViewById(R.id.menuList);
        View header = list.getChildAt(0), expense = list.getChildAt(1);
        assertEquals("New", ((TextView) header.findViewById(R.id.header_text_view)).getText().toString());

        // A header tap is ignored; an expense tap closes the menu, then reports its row.
        for (View row : new View[] {header, expense}) {
            // Each tap is a down and an up 50 ms apart at one point, just inside the row's left
            // edge and at its vertical middle, dispatched to the list so that its own touch
            // handling decides what was tapped.
            long now = android.os.SystemClock.uptimeMillis();
            float x = row.getX() + 1, y = row.getY() + row.getHeight() / 2f;
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        }
        settle();

        // Only the expense row, at position 1, is reported, and only after closed.
        assertEquals("closed,row1", seen());
    }

    @Test
    public void setTitleModelSetsTheToolbarGradientAndTitleColour()
    {
        // textColor 16711680 is 0xFF0000, and it comes back as 0xFFFF0000, the same red with full
        // alpha added.
        jsThenIdle("yapl.callEnhanced('yaplViewManagerBridge', {commandName: 'setTitleModel'}, {gradientTheme: 'copilot_theme', textColor: 16711680})");

        assertEquals(R.drawable.copilot_gradient_background, ViewManager.themeGradientDrawableRes);
        assertEquals(0xFFFF0000, ViewManager.getTitleTextColor());
    }

    @Test
    public void mistakesAreRefusedOrLogged()
    {
        // An unknown command and an unknown page are only logged; the stack stays as it was.
        jsThenIdle("yapl.navigate('pushSideways', {})");
        // An unknown page name leaves the stack at its single home page.
        jsThenIdle("yapl.navigate('popToPage', {pageToPopTo: 'NoSuchPage'})");
        assertEquals(1, navigation.getPagesCount());
        assertTrue(YaplLogManager.getLogsAsJSONString().contains("pushSideways is not a valid navigation command"));
        // A view model for no live screen, or that the screen does not handle, gives false.
        assertEquals("false", jsThenIdle("String(yapl.setViewModel(12345, {setTitle: {}}))"));
        String id = "" + ViewManager.getInstance().getSlidingMenuViewController().getUniqueId();
        // A live screen given a key it does not handle also gives false.
        assertEquals("false", jsThenIdle("String(yapl.setViewModel(" + id + ", {noSuchKey: 1}))"));
        // Back on the last page sends the app to the home screen instead of emptying the stack.
        activity.onBackPressed();
        // Back on the single remaining page starts a home-category intent and keeps the page count
        // at 1.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(1, navigation.getPagesCount());
    }
}
