package yapl.android.api.calls;

import java.util.Map;

import yapl.android.Yapl;
import yapl.android.api.YAPLEnhancedCommandHandler;
import yapl.android.managers.ViewManager;

/**
 * Reads the command name from the header and passes the body map to the matching
 * ViewManager method (currently only "setTitleModel").
 */
@SuppressWarnings("unused")
public class yaplViewManagerBridge extends YAPLEnhancedCommandHandler {
    /**
     * The command name matches case-insensitively. Returns false for a missing or unknown name,
     * and true after the body is forwarded.
     */
    public Object handleCommand(Map<String, Object> header, Map<String, Object> body) {
        final String commandName = (String) header.get("commandName");

        if (commandName == null || commandName.isEmpty()) {
            Yapl.logAlert("Unable to read `commandName` from the command header");
            return false;
        }

        if ("setTitleModel".equalsIgnoreCase(commandName)) {
            ViewManager.getInstance().setTitleModel(body);
            return true;
        }
        else {
            Yapl.logAlert("Unable to handle command `" + commandName + "`");
            return false;
        }
    }
}
