package yapl.android.navigation.views;

import java.util.Map;

import yapl.android.navigation.ToolbarModel;
import yapl.js.jscnative.JSCFunction;

/**
 * Contract between the navigation layer and a view controller, shared by JS-driven and native
 * screens.
 */
public interface BaseViewInterface {
  boolean isJavascriptUI();

  boolean isAnimated();

  boolean shouldDelayDestroy();

  boolean isEqualToPage(String data);

  boolean hasToolbar();

  boolean isModal();

  boolean shouldFadeIn();

  void setCallbacks(Map<String, JSCFunction> callbacks);

  void setProperties(Map<String, Object> properties);

  /**
   * Returns true only when this view handled the model.
   */
  boolean setViewModel(Map<String, Object> yaplContext);

  ToolbarModel getToolbarModel();

  boolean hasToolbarLeftButton();

  /**
   * The name is used for page matching in isEqualToPage and as the log prefix.
   */
  String getName();

  String getTabName();

  /**
   * Get this ViewControllerType instance unique number
   *
   * @return Unique Identifier of this view controller type instance
   */
  Integer getUniqueId();

  void onEnter();

  void onExit();

  /**
   * Invoked a function on this view controller standing for invocation from the JS side
   *
   * @param methodName Name of the method to invoke on this view controller
   * @param args       Map containing the arguments of the invocation
   * @return Result of the invocation
   */
  Object invokeViewMethod(String methodName, Map<String, Object> args);
}
