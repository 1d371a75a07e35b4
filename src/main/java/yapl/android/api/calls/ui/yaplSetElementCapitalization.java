/*
 * Sets the text capitalization mode of an editable text element from an integer flag in args[2].
 * It returns true when the mode is applied, and false when the element is not editable or the flag
 * is rejected.
 */
package yapl.android.api.calls.ui;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

public class yaplSetElementCapitalization extends YAPLUICommandHandler {
    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        if(!element.isEditableText()) {
            Yapl.logInfo("The element is not an editable text, couldn't set the capitalization.");
            return false;
        }

        // The flag is checked by isValidCapitalization before fromInt converts it, so fromInt only
        // receives values that the check accepted.
        int capitalization = intCast(args[2]);
        if(!YaplElement.YaplCapitalization.isValidCapitalization(capitalization)) {
            Yapl.logInfo("The value `" + capitalization + "` is not a valid capitalization flag.");
            return false;
        }

        element.setCapitalization(YaplElement.YaplCapitalization.fromInt(capitalization));
        return true;
    }
}
