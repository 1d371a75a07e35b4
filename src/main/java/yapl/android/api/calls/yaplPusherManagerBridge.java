/*
 * Dispatches a JS command to the PusherManager singleton, choosing the operation by the action
 * name in commandParts[1], ignoring case. Most actions return the manager's result directly, and
 * an unmatched action throws InvalidParameterException.
 */
package yapl.android.api.calls;

import java.security.InvalidParameterException;

import yapl.android.api.YAPLCommandHandler;
import yapl.android.managers.PusherManager;
import yapl.js.jscnative.JSCFunction;

public class yaplPusherManagerBridge extends YAPLCommandHandler {
    /**
     * Two parts are enough only for disconnect; connect and subscribe read up to index 4, so they
     * need five parts.
     */
    @Override
    public int getMinArgumentCount() {
        return 2;
    }

    @Override
    public Object handleCommand(Object[] commandParts) {
        PusherManager connectionManager = PusherManager.getInstance();

        final String action = stringCast(commandParts[1]);

        if (action.equalsIgnoreCase("connect")) {
            // connect and subscribe share one layout: the success callback at 2, the error
            // callback at 3, then a name at 4.
            JSCFunction onSuccess = functionCast(commandParts[2]);
            JSCFunction onError = functionCast(commandParts[3]);
            String channelName = stringCast(commandParts[4]);
            return connectionManager.connect(onSuccess, onError, channelName);
        }
        if (action.equalsIgnoreCase("subscribe")) {
            JSCFunction onSuccess = functionCast(commandParts[2]);
            JSCFunction onError = functionCast(commandParts[3]);
            String eventName = stringCast(commandParts[4]);
            return connectionManager.subscribe(onSuccess, onError, eventName);
        }
        if (action.equalsIgnoreCase("bind")) {
            // bind reverses that order, reading the event name first and the callback second.
            String eventName = stringCast(commandParts[2]);
            JSCFunction callback = functionCast(commandParts[3]);
            return connectionManager.bind(eventName, callback);
        }
        if (action.equalsIgnoreCase("disconnect")) {
            return (boolean)connectionManager.disconnect();
        }
        if (action.equalsIgnoreCase("unsubscribe")) {
            String channelName = stringCast(commandParts[2]);
            return connectionManager.unsubscribe(channelName);
        }
        if (action.equalsIgnoreCase("isSubscribedToChannel")) {
            String channelName = stringCast(commandParts[2]);
            return (boolean)connectionManager.isSubscribedToChannel(channelName);
        }

        throw new InvalidParameterException("[yaplPusherManagerBridge] Invalid command '"+action+"'");
    }
}
