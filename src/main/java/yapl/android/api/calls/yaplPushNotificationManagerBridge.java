/*
 * Routes a JS command to the PushNotificationManager singleton, choosing the operation by
 * comparing the action name in commandParts[1] against each known name in turn, ignoring case.
 * Arguments start at index 2 and are cast for each action: task names as strings, callbacks as
 * JSCFunction, a JSON object for a local notification, and raw Booleans for flags. Query actions
 * return their value, setters and registrations return null, and an unknown action throws
 * InvalidParameterException.
 */
package yapl.android.api.calls;

import java.security.InvalidParameterException;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.managers.PushNotificationManager;
import yapl.js.jscnative.JSCFunction;

public class yaplPushNotificationManagerBridge extends YAPLCommandHandler {

    static final String TAG = "yaplPushNotificationManagerBridge";

    /**
     * Two parts cover the leading part and the action name; actions that read index 2 also need
     * that third part to be present.
     */
    @Override
    public int getMinArgumentCount() {
        return 2;
    }

    @Override
    public Object handleCommand(Object[] commandParts) {
        // Fetched on every call; the two static enable-task-hidden calls below don't use this
        // instance.
        PushNotificationManager notificationManager = PushNotificationManager.getInstance();

        final String action = stringCast(commandParts[1]);

        if (action.equalsIgnoreCase("registerOnStartup")) {
            final String taskName = stringCast(commandParts[2]);
            notificationManager.registerOnStartup(taskName);
            return null;
        }
        if (action.equalsIgnoreCase("hasAuthorizationPromptBeenShown")) {
            // The result is passed back to JS boxed as a Boolean.
            return (boolean) notificationManager.hasAuthorizationPromptBeenShown();
        }
        if (action.equalsIgnoreCase("pushNotificationsAreEnabled")) {
            return (boolean) notificationManager.pushNotificationsAreEnabled();
        }
        if (action.equalsIgnoreCase("register")) {
            String taskName = stringCast(commandParts[2]);
            notificationManager.register(taskName);
            return null;
        }
        if (action.equalsIgnoreCase("deregister")) {
            // Unlike register, deregister takes a callback rather than a task name; a part that
            // isn't a JSCFunction throws ClassCastException.
            final JSCFunction callback = (JSCFunction) commandParts[2];
            notificationManager.deregister(callback);
            return null;
        }
        if (action.equalsIgnoreCase("logout")) {
            notificationManager.logout();
            return null;
        }
        if (action.equalsIgnoreCase("setOnNotificationReceived")) {
            JSCFunction callback = (JSCFunction) commandParts[2];
            notificationManager.setOnNotificationReceived(callback);
            return null;
        }
        if (action.equalsIgnoreCase("setOnNotificationSelected")) {
            JSCFunction callback = (JSCFunction) commandParts[2];
            notificationManager.setOnNotificationSelected(callback);
            return null;
        }
        if (action.equalsIgnoreCase("showLocalNotification")) {

            // The JSON object at index 2 is converted into a JSNotification, which is then shown
            // against the activity returned by Yapl.getActivity().
            final PushNotificationManager.JSNotification notification =  PushNotificationManager.JSNotification.fromJSNotification(jsonObjectCast(commandParts[2]));
            notificationManager.showLocalNotification(Yapl.getActivity(), notification);
            return null;
        }

        if (action.equalsIgnoreCase("getChannelID")) {
            return notificationManager.getChannelID();
        }

        if (action.equalsIgnoreCase("setEnablePushNotificationsTaskIsHidden")) {
            // The cast unboxes a Boolean, so a null part throws NullPointerException and any other
            // type throws ClassCastException.
            final boolean flag = (boolean) commandParts[2];
            PushNotificationManager.setEnablePushNotificationsTaskIsHidden(flag);
            return null;
        }

        if (action.equalsIgnoreCase("getEnablePushNotificationsTaskIsHidden")) {
            return PushNotificationManager.getEnablePushNotificationsTaskIsHidden();
        }
        if (action.equalsIgnoreCase("setHasPendingOldDotNotification")) {
            notificationManager.setHasPendingOldDotNotification((boolean) commandParts[2]);
            return null;
        }

        // Reached only when no action matched; for example, action "foo" gives
        // "[yaplPushNotificationManagerBridge] Invalid command 'foo'".
        throw new InvalidParameterException("["+TAG+"] Invalid command '"+action+"'");
    }
}
