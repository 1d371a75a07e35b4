/*
 * Routes a command from JavaScript to one native view controller. The header's viewHostID picks
 * the controller from the view manager, and the payload then either invokes a named method on it
 * or replaces its model. Each failure is logged and answered with false.
 */
package yapl.android.api.calls;

import java.util.Map;

import yapl.android.Yapl;
import yapl.android.api.YAPLEnhancedCommandHandler;
import yapl.android.managers.ViewManager;
import yapl.android.navigation.views.BaseViewController;

public class yaplControllerToViewControllerBridge extends YAPLEnhancedCommandHandler {
    @SuppressWarnings("SuspiciousMethodCalls")
    @Override
    public Object handleCommand(final Map<String, Object> command, final Map<String, Object> model) {
        // The value is cast to Integer, so the header must hold an integer or nothing.
        Integer viewHostID = (Integer) command.get("viewHostID");
        // A missing ID and -1 both mean there is no target.
        if (null == viewHostID || viewHostID == -1) {
            Yapl.logAlert("Unable to read `viewHostID` from the command header");
            return false;
        }

        ViewManager viewManager = ViewManager.getInstance();
        BaseViewController baseViewController = viewManager.getView(viewHostID);
        if (null == baseViewController) {
            logAlert("Unable to find a `view` with ID = " + viewHostID);
            return false;
        }

        // Method invocation takes priority over setting the model, and its result is converted for
        // JavaScript instead of returning true.
        if (isInvokeMethod(command)) {
            Object result = baseViewController.invokeViewMethod((String) command.get("methodName"), model);
            return javaToJavascriptValue(result);
        }

        // If was not possible to set model
        if (!baseViewController.setViewModel(model)) {
            Yapl.logAlert("Model not handled: " + model);
            return false;
        }
        return true;
    }

    /**
     * True only when isInvokeMethod is present and true and a methodName key also exists.
     */
    private boolean isInvokeMethod(Map<String, Object> command) {
        return command.containsKey("isInvokeMethod") && (Boolean) command.get("isInvokeMethod") && command.containsKey("methodName");
    }
}
