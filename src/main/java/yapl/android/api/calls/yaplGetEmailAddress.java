/*
 * Returns whatever email address the platform helper reports, passed to JavaScript unchanged.
 */
package yapl.android.api.calls;

import yapl.android.api.PlatformEmailAddress;
import yapl.android.api.YAPLCommandHandler;

public class yaplGetEmailAddress extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        return PlatformEmailAddress.getEmailAddress();
    }
}
