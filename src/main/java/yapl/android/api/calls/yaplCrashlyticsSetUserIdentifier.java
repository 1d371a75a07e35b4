/*
 * Sends a user ID from JavaScript to two crash reporters, the app's JavaScript crash reporter and
 * Firebase Crashlytics, so reports from either can be tied to the same user.
 */
package yapl.android.api.calls;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.js.JSCrashReporter;

public class yaplCrashlyticsSetUserIdentifier extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        // With no ID argument it only logs an alert and returns null.
        if (args.length < 2) {
            Yapl.logAlert("Not enough arguments for command " + "yaplCrashlyticsSetUserIdentifier");
            return null;
        }

        String userId = stringCast(args[1]);
        JSCrashReporter.setUserIdentifier(userId);
        FirebaseCrashlytics.getInstance().setUserId(userId);
        return null;
    }
}
