/*
 * Returns the manufacturer and model from Build, joined by one space, as a single device
 * description.
 */
package yapl.android.api.calls;

import android.os.Build;

import yapl.android.api.YAPLCommandHandler;

public class yaplGetDeviceModel extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        return (Build.MANUFACTURER + " " + Build.MODEL);
    }
}
