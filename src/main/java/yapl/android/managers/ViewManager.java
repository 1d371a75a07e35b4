/*
 * Creates view controllers for the JS layer and keeps every created controller in a map keyed by
 * its unique ID. createView picks either a list or expense controller built around a delegate, or
 * another controller class looked up reflectively by name. It then applies properties and
 * callbacks and registers the result. Theme state (the gradient drawable and title text color) is
 * held in statics that setTitleModel updates before asking every registered controller to restyle
 * its toolbar.
 */
package yapl.android.managers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.me.mobiexpensifyg.R;
import org.me.mobiexpensifyg.ViewControllers;

import yapl.android.Yapl;
import yapl.android.misc.ColorUtils;
import yapl.android.misc.ReflectionUtils;
import yapl.android.navigation.TabRootFragment;
import yapl.android.navigation.views.BaseViewController;
import yapl.android.navigation.views.SlidingMenuViewController;
import yapl.android.navigation.views.expensepage.ExpenseViewController;
import yapl.android.navigation.views.listpages.ListViewController;
import yapl.android.navigation.views.listpages.delegates.ExpenseListViewControllerDelegate;
import yapl.android.navigation.views.listpages.delegates.GPSListViewControllerDelegate;
import yapl.android.navigation.views.listpages.delegates.ListViewControllerDelegate;
import yapl.js.jscnative.JSCFunction;

@SuppressWarnings({"WeakerAccess", "unchecked"})
public class ViewManager<LD extends ListViewControllerDelegate> {

    private static ViewManager instance = null;
    // Keyed by simple class name, built once in the constructor from
    // ViewControllers.VIEW_CONTROLLERS.
    private Map<String, Class<BaseViewController>> viewControllerNameToClassMap;
    // Holds every controller registered through addView until removeView drops it.
    private Map<Integer, BaseViewController> viewIdToViewControllerMap;
    public static int themeGradientDrawableRes = R.drawable.base_gradient_background;
    // Zero until setTitleModel receives a textColor.
    private static int titleTextColor;

    // Cache of delegate classes, filled on first use by instantiateListViewControllerDelegate.
    private final Map<String, Class<LD>> listDelegateNameToListDelegateMap;

    public ViewManager() {
        viewControllerNameToClassMap = buildViewControllerNameToClassMap();
        viewIdToViewControllerMap = new HashMap<>();
        listDelegateNameToListDelegateMap = new HashMap<>();
    }

    public static ViewManager getInstance() {
        if (instance == null) {
            instance = new ViewManager();
        }
        return instance;
    }

    // Branch order matters: "ListView" always gives a ListViewController; "ExpenseView" named
    // "GPSController" gets the GPS delegate, and any other "ExpenseView" gets the expense
    // delegate. Any other viewName gets "Controller" appended and is looked up by simple name, for
    // example "SlidingMenuView" becomes "SlidingMenuViewController".
    public BaseViewController createView(Map<String, Object> properties, Map<String, JSCFunction> callbacks) {
        BaseViewController viewController;
        String viewName = (String) properties.get("viewName");
        String name = (String) properties.get("name");
        if (isGenericList(viewName)) {
            viewController = new ListViewController(instantiateListViewControllerDelegate(properties));
        } else if ("ExpenseView".equalsIgnoreCase(viewName) && "GPSController".equalsIgnoreCase(name)) {
            viewController = new ExpenseViewController(instantiateGPSListViewControllerDelegate(properties));
        } else if ("ExpenseView".equalsIgnoreCase(viewName)) {
            viewController = new ExpenseViewController(instantiateExpenseListViewControllerDelegate(properties));
        } else {
            viewController = ReflectionUtils.instantiateClassOrThrow(viewControllerNameToClassMap, viewName + "Controller");
        }
        viewController.setProperties(properties);
        viewController.setCallbacks(callbacks);
        addView(viewController);
        return viewController;
    }

    // A controller whose unique ID is already present replaces the earlier entry. Null input
    // returns -1 without registering anything.
    public int addView (BaseViewController viewController) {
        if (viewController == null) {
            Yapl.logAlert("addView called with null value");
            return -1;
        }
        viewIdToViewControllerMap.put(viewController.getUniqueId(), viewController);
        return viewController.getUniqueId();
    }

    private boolean removeView(Integer viewId) {
        if (!viewIdToViewControllerMap.containsKey(viewId)) {
            Yapl.logAlert("removeView unable to find view with id = " + viewId);
            return false;
        }
        viewIdToViewControllerMap.remove(viewId);
        return true;
    }

    // Passes the ID as an Integer, so the call resolves to the private map-based overload. It
    // returns false when the controller was never registered.
    public boolean removeView (BaseViewController viewController) {
        if (viewController == null) {
            Yapl.logAlert("removeView called with null value");
            return false;
        }
        return removeView(viewController.getUniqueId());
    }

    public BaseViewController getView (Integer viewID) {
        return viewIdToViewControllerMap.get(viewID);
    }

    // The statics are updated before the loop, so each refreshToolbarStyle call already sees the
    // new gradient and text color. A model without either key still triggers a restyle of every
    // registered controller.
    public void setTitleModel(Map<String, Object> models) {
        if (models.containsKey("gradientTheme")) {
            String gradientTheme = (String)models.get("gradientTheme");
            setGradientColors(gradientTheme);
        }
        if (models.containsKey("textColor")) {
            Integer textColor = (Integer)models.get("textColor");
            titleTextColor = ColorUtils.colorFromBase10Number(textColor);
        }
        for (BaseViewController controller :  viewIdToViewControllerMap.values()) {
            controller.refreshToolbarStyle();
        }
        if (getSlidingMenuViewController() != null) {
            getSlidingMenuViewController().updateBackgroundGradient();
        }
    }

    // Matching is case-insensitive, and HashMap iteration order is unspecified; with several
    // controllers of the same name, any one of them may be returned.
    private BaseViewController getViewControllerWithName(String name) {
        for (BaseViewController controller :  viewIdToViewControllerMap.values()) {
            if (controller.getName().equalsIgnoreCase(name)) {
                return controller;
            }
        }
        return null;
    }

    public SlidingMenuViewController getSlidingMenuViewController() {
        BaseViewController slidingMenuViewController = getViewControllerWithName("SlidingMenuView");
        return slidingMenuViewController == null ? null : (SlidingMenuViewController) slidingMenuViewController;
    }

    public TabRootFragment getTabRootFragment() {
        BaseViewController tabRootFragment = getViewControllerWithName("TabletRoot");
        return tabRootFragment == null ? null : (TabRootFragment) tabRootFragment;
    }

    // Only "copilot_theme" selects a different drawable; every other string falls back to the base
    // gradient. A null theme makes the switch throw NullPointerException.
    public void setGradientColors(String gradientTheme) {
        switch (gradientTheme) {
            case "copilot_theme" :
                themeGradientDrawableRes = R.drawable.copilot_gradient_background;
                break;
            case "light_theme" :
            case "dark_theme" :
            default :
                themeGradientDrawableRes = R.drawable.base_gradient_background;
                break;
        }
    }

    public static int getTitleTextColor() {
        return titleTextColor;
    }

    // Delegate classes are looked up by name in the delegates package and cached.
    @SuppressWarnings("rawtypes")
    private ListViewControllerDelegate instantiateListViewControllerDelegate(Map<String, Object> properties) {
        final String name = (String)properties.get("name");

        final String delegateName = getListViewControllerDelegateFromControllerName(name);
        if (!listDelegateNameToListDelegateMap.containsKey(delegateName)) {
            final String packageName = ListViewControllerDelegate.class.getPackage().getName();
            final Class isGeneric = ReflectionUtils.getClassOrThrow(packageName + "." + delegateName);
            listDelegateNameToListDelegateMap.put(isGeneric.getSimpleName(), isGeneric);
        }
        return ReflectionUtils.instantiateClassOrThrow(listDelegateNameToListDelegateMap, delegateName);
    }

    @SuppressWarnings("rawtypes")
    private ExpenseListViewControllerDelegate instantiateExpenseListViewControllerDelegate(Map<String, Object> properties) {
        // The cast succeeds only if the derived delegate class actually is an
        // ExpenseListViewControllerDelegate; otherwise it throws ClassCastException.
        return (ExpenseListViewControllerDelegate) instantiateListViewControllerDelegate(properties);
    }

    @SuppressWarnings("rawtypes")
    private GPSListViewControllerDelegate instantiateGPSListViewControllerDelegate(Map<String, Object> properties) {
        return (GPSListViewControllerDelegate) instantiateListViewControllerDelegate(properties);
    }

    /// === Helper methods === ////
    private static String getListViewControllerDelegateFromControllerName(String name) {
        // Strips the trailing "Controller" (10 characters) from the controller name
        return name.substring(0, name.length()-10) + "ListViewControllerDelegate";
    }

    private static boolean isGenericList(String viewName) {
        return "ListView".equalsIgnoreCase(viewName);
    }

    // Each listed name must resolve to a class, or getClassOrThrow fails during construction. Two
    // classes sharing a simple name leave only the later one in the map.
    private static <T extends BaseViewController> Map<String, Class<T>> buildViewControllerNameToClassMap() {
        Map<String, Class<T>> map = new HashMap();
        for (final String name : (List<String>) ViewControllers.VIEW_CONTROLLERS) {
            final Class viewControllerClass = ReflectionUtils.getClassOrThrow(name);
            map.put(viewControllerClass.getSimpleName(), viewControllerClass);
        }
        return map;
    }
}
