/*
 * Shows a toast through Yapl.showToast, using the text at commandParts[1] and the int duration and
 * gravity at indices 2 and 3, and returns null.
 */
package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;

public class yaplShowGrowl extends YAPLCommandHandler {
    @Override
    public Object handleCommand(Object[] commandParts) {
        String text = stringCast(commandParts[1]);
        int duration = intCast(commandParts[2]);
        int gravity = intCast(commandParts[3]);
        Yapl.getInstance().showToast(text, duration, gravity);
        return null;
    }
}
