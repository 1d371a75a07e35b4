/*
 * Logs one analytics event to Firebase from JavaScript, packing category, action, an optional
 * label and an optional numeric value into the event parameters.
 */
package yapl.android.api.calls;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;

public class yaplFirebaseSendEvent extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        // Event, category and action at indexes 1 to 3 are required; otherwise it logs and returns
        // null.
        if (args.length < 4) {
            Yapl.logAlert("yaplFirebaseSendEvent called without all the necessary arguments");
            return null;
        }

        String event = stringCast(args[1]);
        String category = stringCast(args[2]);
        String action = stringCast(args[3]);
        // An absent label is stored as null and an absent value as -1; for example, four arguments
        // give label null and value -1.
        String label = (args.length >= 5 ? stringCast(args[4]) : null);
        long value = (args.length >= 6 ? intCast(args[5]) : -1L);

        FirebaseAnalytics analytics = Yapl.getActivity().getFirebaseInstance();
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("action", action);
        params.putString("label", label);
        params.putLong("value", value);

        // Write an event asynchronously to the Firebase
        analytics.logEvent(event, params);

        return null;
    }
}
