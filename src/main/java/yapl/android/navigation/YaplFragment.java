/*
 * A screen whose content is drawn from JavaScript into a container element, which it creates in
 * onViewCreated and sizes by hand. The height starts from the activity content view and is
 * adjusted for the toolbar, status bar, navigation bar and keyboard; the container is then placed
 * below any non-floating toolbar. The JavaScript onCreate callback receives the container's
 * element id, and a resize callback receives the layout. After the first global layout pass the
 * size is computed once more. Behaviour flags come from the properties map, and each instance
 * registers itself with the view manager when constructed.
 */
package yapl.android.navigation;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import org.me.mobiexpensifyg.R;

import java.util.Map;

import yapl.android.Yapl;
import yapl.android.YaplActivityBase;
import yapl.android.gui.YaplContainer;
import yapl.android.managers.ViewManager;
import yapl.android.misc.KeyboardUtils;
import android.util.Size;
import yapl.android.misc.YAPLUtils;
import yapl.android.navigation.views.BaseViewController;

public class YaplFragment extends BaseViewController {
  public static YaplFragment newInstance() {
    return new YaplFragment();
  }

  public YaplFragment() {
    ViewManager.getInstance().addView(this);
  }

  @Override
  public String getName() {
    // Falls back to "unknown" when no name property was given; that name also appears in every log
    // line.
    if (properties.containsKey("name")) {
      return (String) properties.get("name");
    }

    return "unknown";
  }

  @Override
  public boolean isJavascriptUI() {
    return true;
  }

  @Override
  protected void findAndInitToolbar(View view) {
    // Unlike the base class, this always looks up the toolbar and gives it a left icon, so the
    // field and the icon view exist even when the toolbar is then hidden.
    toolbar = view.findViewById(R.id.toolbar);
    inflateToolbarLeftIconView(toolbar);
    refreshToolbarStyle();

    if (!hasToolbar()) {
      toolbar.setVisibility(View.GONE);
    }
  }

  /**
   * Measures the usable height as the content view height plus the keyboard height while the
   * keyboard shows, for example 1500 + 800 = 2300. If the content view is missing or not yet laid
   * out (height 0), the screen height is used instead. Width is always the screen width.
   */
  private Size getContentSize() {
    YaplActivityBase activity = Yapl.getActivity();
    Point screenSize = activity.getScreenSize();
    View content = activity.findViewById(android.R.id.content);
    int height = 0;

    if (content != null) {
      height = content.getHeight();
      if (KeyboardUtils.isKeyboardVisible()) {
        height += KeyboardUtils.getKeyboardHeight();
      }
    }

    if (height == 0) {
      height = screenSize.y;
    }

    return new Size(screenSize.x, height);
  }

  /**
   * Worked example: a content height of 2300, a non-floating toolbar of 150, a dark status bar of
   * 60, and a device navigation bar of 120 with hasNavigationBar true give 2300 - 150 + 60 + 120 =
   * 2330.
   */
  protected Size getSizeForInternalContainer(Context context) {
    Size size = getContentSize();
    int height = size.getHeight();

    // decrement toolbar height if any
    if (hasToolbar() && !hasFloatingToolbar()) {
      height -= YAPLUtils.getToolbarHeight(context);
    }

    // compute navigation and status bar heights
    if (!hasLightStatusBar()) {
      height += YAPLUtils.getStatusBarHeight(context);
    }

    if (YAPLUtils.hasDeviceNavigationBar(context)) {
      if (hasNavigationBar()) {
        height += YAPLUtils.getNavigationBarHeight(context);
      } else if (KeyboardUtils.isKeyboardVisible()) {
        height += YAPLUtils.getNavigationBarHeight(context);
      }
    }

    return new Size(size.getWidth(), height);
  }

  // container element that holds the JS-rendered content of this fragment
  private YaplContainer internalContainer;

  /**
   * Runs once: it unregisters itself on the first global layout, then resizes the container using
   * the now-measured content view.
   */
  private ViewTreeObserver.OnGlobalLayoutListener onContainerLayoutReady = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override
    public void onGlobalLayout() {
      if (getView() != null) {
        YAPLUtils.removeOnGlobalLayoutListener(getView(), onContainerLayoutReady);
      }

      updateInternalContainerSize();
    }
  };

  public boolean shouldScroll() {
    if (properties.containsKey("shouldScroll")) {
      return (boolean) properties.get("shouldScroll");
    }

    return false;
  }

  public static final String ON_CONTAINER_RESIZE = "onContainerResize";

  /**
   * Places the container just below a non-floating toolbar, or at the top when the toolbar floats
   * or is absent, with the height taken from getSizeForInternalContainer.
   */
  private void updateInternalContainerSize() {
    int toolbarHeight = 0;

    if (hasToolbar() && !hasFloatingToolbar()) {
      toolbarHeight = YAPLUtils.getToolbarHeight(getContext());
    }

    Size size = getSizeForInternalContainer(getContext());
    // always start to 0 and take full width
    internalContainer.setLayout(0, toolbarHeight, size.getWidth(), size.getHeight());
  }

  public static final String ON_BACK = "onBack";

  @Override
  protected void invokeOnCreate() {
    if (hasOnCreateBeenInvoked) {
      return;
    }

    // Passes the container's element id and this view's id. The flag becomes true only when an
    // onCreate callback exists, so without one the resize callback below fires again on every
    // later attempt.
    hasOnCreateBeenInvoked = invokeCallback(
            ON_CREATE,
            Yapl.getInstance().getElementManager().getIDFromElement(internalContainer),
            getUniqueId());

    // fire about sizes now that the view is ready
    YaplFragment.this.invokeCallback(ON_CONTAINER_RESIZE, internalContainer.getLayout().toString());
  }

  public void onBack() {
    invokeCallback(ON_BACK);
  }

  @Override
  public Object invokeViewMethod(String name, Map<String, Object> data) {
    // Every call throws a RuntimeException, whereas the base class version returns null.
    throw new RuntimeException("Unimplemented method YaplFragment#invokeViewMethod");
  }

  @Override
  public int getLayoutResource() {
    return org.me.mobiexpensifyg.R.layout.fragment_container;
  }

  /**
   * Reads the hasFloatingTitle property. A floating toolbar overlays the container, so its height
   * is not subtracted and the toolbar is brought to the front.
   */
  public boolean hasFloatingToolbar() {
    if (properties.containsKey("hasFloatingTitle")) {
      return (boolean) properties.get("hasFloatingTitle");
    }

    return false;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // create a placeholder container
    internalContainer = (YaplContainer) Yapl.getInstance().getElementManager().createElement(
            "container",
            shouldScroll() ? "scroll" : ""
    );
    // The container is sized before the base onViewCreated runs, so the layout string sent
    // alongside onCreate already holds a value.
    updateInternalContainerSize();

    // A scrolling container contributes its scroll view; otherwise its content view is added.
    ViewGroup group = shouldScroll() ? internalContainer.getScrollView() : internalContainer.getContentView();

    // add the container
    ((ViewGroup) view).addView(group);

    // did create the view
    super.onViewCreated(view, savedInstanceState);

    if (hasToolbar() && hasFloatingToolbar()) {
      // bring toolbar to front to override internalContainer's view
      toolbar.bringToFront();
      view.invalidate();
    }

    // detect when container is ready to fire about sizes
    view.getViewTreeObserver().addOnGlobalLayoutListener(onContainerLayoutReady);
  }

  public YaplContainer getContainer() {
    return internalContainer;
  }

  /**
   * Returns null before onViewCreated has created the container.
   */
  public WebView getInternalWebView() {
    if (getContainer() == null) {
      return null;
    }

    return YAPLUtils.findUIElement(getContainer().getContentView(), WebView.class);
  }
}
