/*
 * An abstract Fragment base for screens configured from JavaScript. A properties map supplies
 * flags such as hasTitle or animated, each with a default when its key is absent. A callbacks map
 * supplies the JSCFunctions fired on onCreate, onEnter, onExit, onDestroy and modal dismissal.
 * setProperties and setCallbacks replace each map whole, and onViewCreated reads the flags, so
 * both must be set before the view is created. onViewCreated adds system-bar padding, sets up the
 * toolbar and fires onCreate, in that order. setViewModel feeds a setTitle map into the
 * ToolbarModel, and updateToolbar then hands the toolbar view and model to the hosting activity to
 * render.
 */
package yapl.android.navigation.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.me.mobiexpensifyg.R;

import java.util.HashMap;
import java.util.Map;

import yapl.android.Yapl;
import yapl.android.YaplActivityBase;
import yapl.android.managers.ViewManager;
import yapl.android.managers.navigation.NavigationManager;
import yapl.android.misc.YAPLUtils;
import yapl.android.navigation.ToolbarModel;
import yapl.js.jscnative.JSCFunction;

public abstract class BaseViewController extends Fragment implements BaseViewInterface {
  protected static final String ON_CREATE = "onCreate";
  private static final String ON_ENTER = "onEnter";
  private static final String ON_EXIT = "onExit";
  private static final String ON_DESTROY = "onDestroy";
  private static final String ON_SHOULD_DISMISS_MODAL = "onShouldDismissModal";

  private boolean isModal;

  protected Toolbar toolbar;
  /**
   * Created only by inflateToolbarLeftIconView, so the left icon setters below need the toolbar to
   * have been set up first.
   */
  private ImageView toolbarLeftIconView;
  private ToolbarModel toolbarModel = new ToolbarModel();

  private boolean hasToolbarLeftButton = true;

  /**
   * Stays false until an onCreate callback actually runs, which lets later calls try again.
   */
  protected boolean hasOnCreateBeenInvoked = false;
  protected Map<String, Object> properties = new HashMap<String, Object>();
  protected Map<String, JSCFunction> callbacks = new HashMap<String, JSCFunction>();

  public abstract int getLayoutResource();

  @Override
  public Integer getUniqueId() {
    return hashCode();
  }

  @Override
  public boolean isJavascriptUI() {
    // if not specified, assume it is native UI
    if (properties.containsKey("isJavascriptUI")) {
      return (boolean) properties.get("isJavascriptUI");
    }

    return false;
  }

  @Override
  public boolean isAnimated() {
    // A missing key means false; a present key must hold a Boolean.
    return properties.containsKey("animated") && (boolean) properties.get("animated");
  }

  @Override
  public boolean shouldDelayDestroy() {
    return properties.containsKey("shouldDelayDestroy") && (boolean) properties.get("shouldDelayDestroy");
  }

  @Override
  public boolean isEqualToPage(String data) {
    // Compares against getName ignoring case, so "tripsview" matches TripsView. data must not be
    // null.
    return data.equalsIgnoreCase(getName());
  }

  @Override
  public boolean hasToolbar() {
    // if not specified, assume we have a toolbar
    if (properties.containsKey("hasTitle")) {
      return (boolean) properties.get("hasTitle");
    }

    return true;
  }

  @Override
  public boolean isModal() {
    return isModal;
  }

  public void setIsModal(boolean isModal) {
    this.isModal = isModal;
  }

  @Override
  public boolean shouldFadeIn() {
    // if not specified, assume no fade in
    return properties.containsKey("shouldFadeIn") && (boolean) properties.get("shouldFadeIn");
  }

  @Override
  public void setCallbacks(Map<String, JSCFunction> callbacks) {
    this.callbacks = callbacks;
  }

  @Override
  public void setProperties(Map<String, Object> properties) {
    this.properties = properties;
  }

  @Override
  public boolean setViewModel(Map<String, Object> model) {
    // Only the setTitle key is handled. Returning true tells the caller the model was consumed;
    // any other map returns false and changes nothing.
    if (model.containsKey("setTitle")) {
      setTitleModel((Map<String, Object>) model.get("setTitle"));
      return true;
    }

    return false;
  }

  protected void findAndInitToolbar(View root) {
    // Without a toolbar, the toolbar field and the left icon view stay null. refreshToolbarStyle
    // checks for that, but the left icon setters need a toolbar.
    if (!hasToolbar()) {
      hideToolbar(root);
    } else {
      toolbar = root.findViewById(R.id.toolbar);
      inflateToolbarLeftIconView(toolbar);
      refreshToolbarStyle();
    }
  }

  /**
   * hide the toolbar by hiding the toolbar view
   */
  protected void hideToolbar(View root) {
    if (root.findViewById(R.id.toolbar) != null) {
      root.findViewById(R.id.toolbar).setVisibility(View.GONE);
    }
  }

  @Override
  public ToolbarModel getToolbarModel() {
    return toolbarModel;
  }

  public void refreshToolbarStyle() {
    if (toolbar == null) {
      return;
    }

    // A color value of 0 is skipped, so the toolbar keeps its current title color.
    if (ViewManager.getTitleTextColor() != 0) {
      toolbar.setTitleTextColor(ViewManager.getTitleTextColor());
    }
  }

  @Override
  public boolean hasToolbarLeftButton() {
    return hasToolbarLeftButton;
  }

  public void setHasToolbarLeftButton(boolean hasToolbarLeftButton) {
    this.hasToolbarLeftButton = hasToolbarLeftButton;
  }

  @Override
  public String getTabName() {
    if (properties.containsKey("tabName")) {
      return (String) properties.get("tabName");
    }
    return null;
  }

  @Override
  public String toString() {
    StringBuilder repr = new StringBuilder();
    // Produces text such as "YaplFragment / Home - Title: Trips", or ends in "- No title" when the
    // model has no title.
    repr.append(getClass().getSimpleName()).append(" / ").append(getName());
    ToolbarModel toolbarModel = getToolbarModel();
    if (toolbarModel != null && toolbarModel.getTitle() != null) {
      repr.append(" - Title: ").append(getToolbarModel().getTitle());
    } else {
      repr.append(" - No title");
    }
    return repr.toString();
  }

  /**
   * Applies the title map first so the model is current, swaps in the close icon for modal screens
   * that keep a left button, and then pushes everything to the activity.
   */
  private void setTitleModel(Map<String, Object> model) {
    getToolbarModel().updateFromModel(model);

    if (isModal() && hasToolbarLeftButton()) {
      setupToolbarLeftIconForModal();
    }

    updateToolbar();
  }

  protected void setupToolbarLeftIconForModal() {
    setToolbarLeftIconResource(org.me.mobiexpensifyg.R.drawable.close_icon);
    // The decision to close is left to JavaScript: a false answer from onShouldDismissModal keeps
    // the modal open.
    setToolbarLeftIconOnClickListener(v -> {
      if (!canBeDismissedWhenPresentedModally()) {
        return;
      }
      NavigationManager.getInstance().dismissModal();
    });
  }

  public void updateToolbar() {
    if (!hasToolbar()) {
      return;
    }

    // getActivity is null while the fragment is not attached, for example when a title arrives
    // before onCreate. In that case the update is logged and dropped, not queued.
    if (getActivity() == null) {
      Yapl.logWarning("(" + getName() + ") updateActionBar invoked before onCreate");
      return;
    }

    ((YaplActivityBase) getActivity()).updateActionBar(
      this,
      toolbar,
      getToolbarModel()
    );
  }

  // region toolbar left icon
  protected int getToolbarLeftIconViewResource() {
    return org.me.mobiexpensifyg.R.layout.toolbar_left_icon;
  }

  // Inflate a view that will control the left icon of the toolbar.
  protected void inflateToolbarLeftIconView(Toolbar toolbar) {
    LinearLayout linearContainer = toolbar.findViewById(org.me.mobiexpensifyg.R.id.linearContainer);
    if (linearContainer == null) {
      throw new Error("Unable to find the toolbar's LinearLayout container");
    }
    // Inflated with attachToRoot false so it takes the container's layout params, then inserted at
    // index 0 so it sits left of the other toolbar children.
    toolbarLeftIconView = (ImageView) LayoutInflater
            .from(toolbar.getContext())
            .inflate(getToolbarLeftIconViewResource(), linearContainer, false);
    linearContainer.addView(toolbarLeftIconView, 0);
    // Hide the view by default.
    toolbarLeftIconView.setVisibility(View.GONE);
  }

  public void setToolbarLeftIconResource(int resource) {
    toolbarLeftIconView.setImageResource(resource);
  }

  public void setToolbarLeftIconOnClickListener(View.OnClickListener listener) {
    toolbarLeftIconView.setOnClickListener(listener);
  }

  public void setToolbarLeftIconVisible(boolean visible) {
    toolbarLeftIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
  // endregion

  protected boolean hasLightStatusBar() {
    // if not specified, assume light status bar
    if (properties.containsKey("hasLightStatusBar")) {
      return (boolean) properties.get("hasLightStatusBar");
    }

    return true;
  }

  protected boolean hasNavigationBar() {
    // if not specified, assume there is a navigation bar
    if (properties.containsKey("hasNavigationBar")) {
      return (boolean) properties.get("hasNavigationBar");
    }

    return true;
  }

  /**
   * Returns true after calling the named JS function, and false (with an info log) when no such
   * callback is registered. invokeOnCreate stores this result to decide whether onCreate still
   * needs firing.
   */
  protected Boolean invokeCallback(String callbackName, Object... args) {
    if (!callbacks.containsKey(callbackName)) {
      Yapl.logInfo("(" + getName() + ") Has no callback for key: " + callbackName);
      return false;
    }

    Yapl.logInfo("(" + getName() + ") Invoking callback: " + callbackName);
    Yapl.callJSFunction(callbacks.get(callbackName), args);
    return true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(getLayoutResource(), container, false);
  }

  /**
   * Pads screens hosted directly in the activity content view, meaning their grandparent view has
   * the android content id. The padding is the status bar height on top and the navigation bar
   * height at the bottom. The sliding menu and camera screens are skipped.
   */
  private void addPaddingIfApplicable(View view) {
    String name = getName();

    // check if sliding view or camera view
    if ("SlidingMenuView".equalsIgnoreCase(name) || "CameraView".equalsIgnoreCase(name)) {
      return;
    }

    // ok, not a sliding view, check if the view should be at root
    View parent = (View) view.getParent();
    if (parent == null) {
      return;
    }

    parent = (View) parent.getParent();
    if (parent != null && parent.getId() == android.R.id.content) {
      // view is added to root content view
      // add padding on top and bottom

      YaplActivityBase activity = Yapl.getActivity();
      int statusHeight = YAPLUtils.getStatusBarHeight(activity);
      int navigationHeight = YAPLUtils.getNavigationBarHeight(activity);

      view.setPadding(0, statusHeight, 0, navigationHeight);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Yapl.logInfo("(" + getName() + ") onViewCreated");
    // Padding and toolbar setup come before onCreate is fired, so the JavaScript side receives a
    // view whose toolbar already exists.
    addPaddingIfApplicable(view);

    findAndInitToolbar(view);
    invokeOnCreate();
  }

  public boolean canBeDismissedWhenPresentedModally() {
    // Runs the onShouldDismissModal callback synchronously and returns its boolean result.
    return Yapl.callJSFunction(callbacks.get(ON_SHOULD_DISMISS_MODAL)).getBoolValue();
  }

  protected void invokeOnCreate() {
    if (hasOnCreateBeenInvoked) {
      return;
    }

    hasOnCreateBeenInvoked = invokeCallback(ON_CREATE, getUniqueId());
  }

  /**
   * Fires onCreate from outside the lifecycle. It logs and returns while the fragment has no view,
   * and does nothing once onCreate has succeeded.
   */
  public void tryToInvokeOnCreate() {
    if (getView() == null) {
      Yapl.logWarning("(" + getName() + ") Called invokeOnCreate when Fragment's view is null, returning.");
      return;
    }

    invokeOnCreate();
  }

  @Override
  public void onEnter() {
    Yapl.logInfo("(" + getName() + ") onEnter");

    // The JS onEnter callback runs before the toolbar is redrawn and before the system bars are
    // set from hasLightStatusBar.
    invokeCallback(ON_ENTER);
    updateToolbar();
    YAPLUtils.setupSystemBars(hasLightStatusBar());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Yapl.logInfo("(" + getName() + ") onCreate");
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    Yapl.logInfo("(" + getName() + ") onDestroy");
    // The view is unregistered from the view manager before its onDestroy callback runs.
    ViewManager.getInstance().removeView(this);
    invokeCallback(ON_DESTROY);
    super.onDestroy();
  }

  @Override
  public void onExit() {
    invokeCallback(ON_EXIT);
    Yapl.logInfo("(" + getName() + ") onExit");
  }

  @Override
  public Object invokeViewMethod(String name, Map<String, Object> data) {
    return null;
  }
}
