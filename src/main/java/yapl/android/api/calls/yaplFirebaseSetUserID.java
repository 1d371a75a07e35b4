/*
 * Sets the Firebase user ID from a JavaScript number, passing it through intCast and then into a
 * decimal string, so 42 becomes "42".
 */
package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;

public class yaplFirebaseSetUserID extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        if (args.length < 2) {
            Yapl.logAlert("yaplFirebaseSetUserID called without all the necessary arguments");
            return null;
        }

        int userID = intCast(args[1]);

        Yapl.getActivity().getFirebaseInstance().setUserId(String.valueOf(userID));

        return null;
    }
}
