package yapl.android.managers.navigation;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import yapl.android.Yapl;
import yapl.android.YaplActivityBase;
import yapl.android.managers.ViewManager;
import yapl.android.misc.KeyboardUtils;
import yapl.android.misc.pubsub.Event;
import yapl.android.misc.pubsub.NavigationChanged;
import yapl.android.misc.pubsub.PubSub;
import yapl.android.navigation.TabRootFragment;
import yapl.android.navigation.YaplFragment;
import yapl.android.navigation.views.BaseViewController;
import yapl.android.navigation.views.BaseViewInterface;
import yapl.android.navigation.views.SlidingMenuViewController;
import yapl.android.navigation.views.TabBarViewController;
import yapl.js.jscnative.JSCFunction;

/**
 * The in-app navigation manager. See PageNavigator for the actual implementation.
 * This class should ALWAYS be used externally of the library instead of PageNavigator directly.
 * It is able to inform the correct managers (such as updating the sliding menu etc.) about various navigation
 * events that occur.
 */
public class NavigationManager
{
    /**
     * Created lazily on first getInstance call and kept for the process; setActivity must run
     * before any method that touches the activity or pageNavigator.
     */
    private static NavigationManager instance;
    private PageNavigator pageNavigator;
    private YaplActivityBase activity;

    public static NavigationManager getInstance()
    {
        if (instance == null)
        {
            instance = new NavigationManager();
        }
        return instance;
    }

    /**
     * Registers once with PubSub so onEvent receives app lifecycle events; being a singleton,
     * there is only one subscription.
     */
    private NavigationManager()
    {
        PubSub.register(this);
    }

    /**
     * Each call builds a fresh PageNavigator, so any page stack held for a previous activity is
     * dropped, not carried over.
     */
    public void setActivity(YaplActivityBase activity)
    {
        this.activity = activity;
        this.pageNavigator = new PageNavigator(activity.getSupportFragmentManager());
    }

    /**
     * Only APP_RESUMED has an effect: the top page gets onEnter again. With an empty stack every
     * event is ignored.
     */
    @Subscribe
    public void onEvent(Event event)
    {
        BaseViewController vc = getActiveView();
        if (vc == null) { return; }
        if (event == Event.APP_RESUMED)
        {
            vc.onEnter();
        }
        return;
    }


    /**
     * The replacement takes on the modal flag of the page it replaces, so a later pop animates it
     * the same way. With no active page the new view keeps its own flag.
     */
    private void prePushViewReplacing(BaseViewController activeView, BaseViewController newView)
    {
        if (activeView != null)
        {
            newView.setIsModal(activeView.isModal());
        }
    }


    /**
     * "isJavascriptUI" must be present in properties: unboxing a missing value throws
     * NullPointerException.
     */
    private BaseViewController obtainAndSetupView(Map<String, Object> properties, Map<String, JSCFunction> callbacks)
    {
        BaseViewController viewController;
        boolean isJavascriptUI = (boolean)properties.get("isJavascriptUI");
        if(isJavascriptUI){
            viewController = YaplFragment.newInstance();
            viewController.setProperties(properties);
            viewController.setCallbacks(callbacks);
        } else {

            viewController = ViewManager.getInstance().createView(properties, callbacks);
        }
        return viewController;
    }

    /**
     * Calls PageNavigator#pushPage(fragment, animated), or replaces the active page if
     * "replaceActiveView" is set in the properties.
     *
     * @param properties The properties (set on the JS page class) to apply to this page.
     */
    public void pushView(Map<String, Object> properties, Map<String, JSCFunction> callbacks)
    {
        // The keyboard is hidden and focus cleared before the new page is created, so the old
        // page's input does not stay focused underneath.
        clearKeyboardAndFocus();

        BaseViewController viewController;
        viewController = obtainAndSetupView(properties, callbacks);

        // Replacing needs an active page, because pushPageReplacing pops the top of the stack and
        // an empty Stack throws EmptyStackException.
        if (properties.containsKey("replaceActiveView"))
        {
            boolean value = (boolean) properties.get("replaceActiveView");
            if (value)
            {
                // "shouldAnimateReplacement" must also be present whenever "replaceActiveView" is
                // true.
                boolean shouldAnimate = (boolean) properties.get("shouldAnimateReplacement");
                prePushViewReplacing(getActiveView(), viewController);

                pageNavigator.pushPageReplacing(viewController, shouldAnimate);
                return;
            }
        }

        pageNavigator.pushPage(viewController, viewController.isAnimated());
    }

    public void pushModalView(Map<String, Object> properties, Map<String, JSCFunction> callbacks)
    {
        clearKeyboardAndFocus();

        BaseViewController viewController;
        viewController = obtainAndSetupView(properties, callbacks);
        // The modal flag must be set before pushPage, which picks the slide-up or fade animation
        // from it.
        viewController.setIsModal(true);
        pageNavigator.pushPage(viewController, viewController.isAnimated());
    }

    public void pushModalView(BaseViewController viewController) {
        clearKeyboardAndFocus();
        viewController.setIsModal(true);
        pageNavigator.pushPage(viewController, viewController.isAnimated());
    }

    private String getTabNameFromPageProperties(Map<String, Object> pageProperties)
    {
        // Example: "ExpenseController" becomes "expensecontroller", then "expense"; the 10
        // characters cut are the length of "controller".
        String rootControllerType = ((String)pageProperties.get("name")).toLowerCase();
        if (rootControllerType.endsWith("controller"))
        {
            // A special case where the µApp developer specified a TypeName in the form
            // TypeNameController, so we need to strip off 'Controller' from the end of the string.
            rootControllerType = rootControllerType.substring(0, rootControllerType.length() - 10);
        }
        return rootControllerType;
    }

    /**
     * Same as pushView, but does nothing if a sliding menu has already been created.
     *
     * @param properties The properties to apply to the SlidingMenuViewController
     * @param callbacks The callbacks to apply to the SlidingMenuViewController
     */
    public void pushSlidingMenuPage(Map<String, Object> properties, Map<String, JSCFunction> callbacks)
    {
        clearKeyboardAndFocus();
        SlidingMenuViewController smViewController = ViewManager.getInstance().getSlidingMenuViewController();
        if (smViewController != null)
        {
            Yapl.logAlert("Not creating new SlidingMenuViewController because one already exists. This signifies we're calling pushMainView an extra time.");
            return;
        }
        pushView(properties, callbacks);
    }


    /**
     * Method to set the active navigation page (tab) via the sliding menu after its state changes to the active page.
     * This method is not responsible for pushing the correct screen onto the stack. It will simply change to the active
     * tab and close the drawer.
     *
     * @param pageProperties The properties to apply to the set tab (will be read from create parameters)
     */
    public void setActivePageFromSlidingMenu(Map<String, Object> pageProperties)
    {
        ViewManager viewManager = ViewManager.getInstance();
        TabRootFragment tabRootFragment = viewManager.getTabRootFragment();
        if (tabRootFragment == null)
        {
            return;
        }
        String screenName = getTabNameFromPageProperties(pageProperties);

        // NavigationChanged with 2 is published for tab selection, before the tab actually
        // changes.
        PubSub.publish(new NavigationChanged(2, screenName));
        tabRootFragment.selectTab(screenName);

        // The tab is selected even if no sliding menu exists; only the drawer close is skipped.
        SlidingMenuViewController slidingMenuViewController = viewManager.getSlidingMenuViewController();
        if (slidingMenuViewController == null)
            return;
        slidingMenuViewController.closeDrawer();
    }

    /**
     * Same as pushView, but called via the sliding menu
     *
     * @param pageProperties The page properties to apply to the pushed fragment
     * @param callbacks The page callbacks to apply to the pushed fragment
     */
    public void pushPageForSlidingMenu(Map<String, Object> pageProperties, Map<String, JSCFunction> callbacks)
    {
        ViewManager viewManager = ViewManager.getInstance();
        TabRootFragment tabRootFragment = viewManager.getTabRootFragment();
        if (tabRootFragment == null)
        {
            Yapl.logInfo("NavigationManager - pushPageForSlidingMenu with null tabRootFragment");
            return;
        }
        String screenName = getTabNameFromPageProperties(pageProperties);
        Yapl.logInfo("NavigationManager - pushPageForSlidingMenu for tab: " + screenName);
        tabRootFragment.insertTab(screenName, pageProperties, callbacks);
    }

    /**
     * Each subView map must hold "properties" and "callbacks", and the outer properties must
     * produce a TabBarViewController or the cast throws ClassCastException.
     */
    public void pushTabBarController(Map<String, Object> properties, Map<String, JSCFunction> callbacks, Map<String, Object>[] subViews)
    {
        BaseViewController[] controllers = new BaseViewController[subViews.length];
        Yapl.logInfo("NavigationManager - pushTabBarController");
        int i = 0;
        for (Map<String, Object> subView: subViews) {
            controllers[i] = obtainAndSetupView((Map<String, Object>) subView.get("properties"), (Map<String, JSCFunction>)subView.get("callbacks"));
            i++;
        }
        TabBarViewController tabBarViewController = (TabBarViewController) obtainAndSetupView(properties, callbacks);
        tabBarViewController.controllers = controllers;

        if (properties.containsKey("initialSelectedIndex")) {
            // "initialSelectedIndex" must be an Integer; any other boxed type fails the cast.
            tabBarViewController.setInitialTabIndex((Integer)properties.get("initialSelectedIndex"));
        }

        pageNavigator.pushPage(tabBarViewController, tabBarViewController.isAnimated());
    }
    public void presentDropDownMenu(Map<String, Object> properties, Map<String, JSCFunction> callbacks)
    {
        clearKeyboardAndFocus();

        BaseViewController viewController = obtainAndSetupView(properties, callbacks);
        viewController.setIsModal(true);
        ((BaseViewController)viewController).setHasToolbarLeftButton(false);
        // Drop-down menus are always shown without animation, regardless of the view's isAnimated
        // flag.
        pageNavigator.pushPage(viewController, false);
    }

    public void popToView(Map<String, Object> properties)
    {
        String pageToPopTo = (String)properties.get("pageToPopTo");
        // Passing false keeps the named page itself on the stack, as its new top.
        pageNavigator.popToPage(pageToPopTo, false);
    }

    /**
     * Pops the last page. This method will obey the isAnimated property on the BaseViewController and animate the
     * opening/removal only if necessary.
     */
    public void popLastPage()
    {
        BaseViewController activeView = getActiveView();
        if (activeView == null)
        {
            Yapl.logAlert("Unable to popLastPage, active view is null");
            return;
        }
        pageNavigator.popLastPage(activeView.isAnimated());
    }

    /**
     * Dismisses the topmost modal.
     */
    public void dismissModal()
    {
        // Example: for the stack [A, M (modal), B, C] this index is 1; C and B are removed first,
        // then M itself, leaving A on top.
        int topmostModalIndex = pageNavigator.getMostRecentModalIndex();
        if (topmostModalIndex == -1)
        {
            Yapl.logAlert("Unable to find any modal in the view hierarchy." +
                    "You may have called NavigationManager#dismissModal too many times");
            return;
        }
        BaseViewController modal = pageNavigator.getPageAtIndex(topmostModalIndex);
        // The keyboard is hidden through the modal's view while it is still attached.
        KeyboardUtils.hideKeyboard(modal.getView());
        pageNavigator.popToPageWithIndex(topmostModalIndex);
        // The modal is removed with its own animation flag, after all pages above it have gone
        // without one.
        pageNavigator.popLastPage(modal.isAnimated());
    }

    public void popAllPages()
    {
        if (getActiveView() != null)
        {
            KeyboardUtils.hideKeyboard(getActiveView().getView());
        }
        pageNavigator.popAllPages();
    }

    /**
     * Method to get the currently active view, i.e. the page on top of the navigation stack.
     *
     * @return The currently active view, or null if no page has been pushed.
     */
    public BaseViewController getActiveView()
    {
        Fragment activeFragment = pageNavigator.getActivePage();
        if (activeFragment == null)
            return null;
        if (!(activeFragment instanceof BaseViewController))
        {
            // Every page on the stack is expected to be a BaseViewController; any other fragment
            // is treated as a hard error.
            throw new RuntimeException("Unable to cast " + activeFragment.getClass() + " to a BaseViewController");
        }
        return (BaseViewController)activeFragment;
    }

    public boolean isSlidingMenuActive()
    {
        BaseViewInterface activeView = getActiveView();
        if (activeView == null)
            return false;
        // The sliding menu is recognised only by name, compared without regard to case.
        return activeView.getName().equalsIgnoreCase("SlidingMenuView");
    }

    public void onBackPressed()
    {
        BaseViewController activeView = getActiveView();

        if (activeView == null) {
            return;
        }

        KeyboardUtils.hideKeyboard(activeView.getView());

        // Back is handled in order: web view history, open drawer, last page, non-dismissable
        // page, then pop. Each earlier step that acts stops the rest.
        if (activeView.isJavascriptUI()) {
            YaplFragment fragment = (YaplFragment) activeView;
            WebView fragmentWebView = fragment.getInternalWebView();
            if (fragmentWebView != null && fragmentWebView.canGoBack()) {
                fragmentWebView.goBack();
                return;
            }
        }

        if (isSlidingMenuActive())
        {
            SlidingMenuViewController smvc = (SlidingMenuViewController)activeView;
            if (smvc.isDrawerOpen())
            {
                smvc.closeDrawer();
                return;
            }
        }

        // With only one page left, the app goes to the background instead of popping, so the stack
        // is never emptied by Back.
        if (pageNavigator.getPagesCount() == 1)
        {
            navigateToHomeScreen();
            return;
        }

        // This check applies to every page here, not only to modal ones; when it fails, Back does
        // nothing.
        if (!activeView.canBeDismissedWhenPresentedModally())
        {
            return;
        }

        if (activeView.isJavascriptUI()) {
            YaplFragment fragment = (YaplFragment) activeView;
            // JavaScript pages are told about Back before their fragment is removed.
            fragment.onBack();
        }

        popLastPage();

    }

    private void navigateToHomeScreen()
    {
        // Brings the launcher to the front; the activity and the page stack stay as they are.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            activity.startActivity(startMain);
        }
        catch (Exception ex)
        {
        }
    }

    public boolean isTheActiveViewController(BaseViewController viewController)
    {
        // Compares identity, not equality, with the top of the stack.
        return viewController == pageNavigator.getActivePage();
    }

    public int getPagesCount()
    {
        return pageNavigator.getPagesCount();
    }

    /**
     * Requires setActivity to have been called first, since the activity is used directly.
     */
    public void clearKeyboardAndFocus()
    {
        // check if no view has focus:
        View view = activity.getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }
}
