/*
 * Returns the activity's screen height converted from pixels to dp, with any fraction dropped by
 * the int cast.
 */
package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.misc.YAPLUtils;

public class yaplGetPhysicalScreenHeight extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        return (int) YAPLUtils.convertPixelsToDp(Yapl.getActivity().getScreenSize().y);
    }
}
