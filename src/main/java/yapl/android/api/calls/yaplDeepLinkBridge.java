/*
 * Lets JavaScript register callbacks with the deep-link manager. args[1] names the action, and for
 * every action except openCallbackURL, args[2] is the JSCFunction to store. Each known action
 * returns true after delegating, and an unknown one logs an alert and returns false. Matching uses
 * plain, case-sensitive string equality, so a new link type needs both a branch here and a
 * matching manager method.
 */
package yapl.android.api.calls;

import yapl.android.DeepLinkManager;
import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.js.jscnative.JSCFunction;

public class yaplDeepLinkBridge extends YAPLCommandHandler {
    public Object handleCommand(final Object[] args) {
        // The action name is the receiver of equals, so it must be a non-null String.
        String command = (String) args[1];
        if (command.equals("setSmartScanCallback")) {
            DeepLinkManager.setSmartScanCallback((JSCFunction) args[2]);
        } else if (command.equals("setValidateEmailCallback")) {
            DeepLinkManager.setValidateEmailCallback((JSCFunction) args[2]);
        } else if (command.equals("setInboxUniversalLinkCallback")) {
            DeepLinkManager.setInboxUniversalLinkCallback((JSCFunction) args[2]);
        } else if (command.equals("setGuidedReviewUniversalLinkCallback")) {
            DeepLinkManager.setGuidedReviewUniversalLinkCallback((JSCFunction) args[2]);
        } else if (command.equals("setViewReportUniversalLinkCallback")) {
            DeepLinkManager.setViewReportUniversalLinkCallback((JSCFunction) args[2]);
        } else if (command.equals("openCallbackURL")) {
            // This action takes no callback and reads nothing past args[1].
            DeepLinkManager.openCallbackURL();
        } else if (command.equals("setShareablePolicyInviteLink")) {
            DeepLinkManager.setShareablePolicyInviteLinkCallback((JSCFunction) args[2]);
        } else if (command.equals("setUnlimitedSmartScanModalUniversalLinkCallback")) {
            DeepLinkManager.setUnlimitedSmartScanModalUniversalLinkCallback((JSCFunction) args[2]);
        } else if (command.equals("setActivateCardLinkCallback")) {
            DeepLinkManager.setActivateCardLinkCallback((JSCFunction) args[2]);
        } else if (command.equals("setShowLantalixCardTasksCallback")) {
            DeepLinkManager.showLantalixCardTasksCallback((JSCFunction)args[2]);
        } else if (command.equals("setChatUniversalLinkCallback")) {
            DeepLinkManager.setChatUniversalLinkCallback((JSCFunction)args[2]);
        } else if (command.equals("setVirtualCardCallback")) {
            DeepLinkManager.setVirtualCardCallback((JSCFunction) args[2]);
        } else if (command.equals("setNavigateToNewDotCallback")) {
            DeepLinkManager.setNavigateToNewDotCallback((JSCFunction) args[2]);
        } else if (command.equals("setNewDotDeeplinkAllowedHostsCallback")) {
            DeepLinkManager.setNewDotDeeplinkAllowedHostsCallback((JSCFunction) args[2]);
        } else {
            Yapl.logAlert("Unknown command for deep link Integration");
            return false;
        }
        return true;
    }

    /**
     * Reports a minimum argument count of one for this command, even though the setter branches
     * read args[2].
     */
    public int getMinArgumentCount() {
        return 1;
    }
}
