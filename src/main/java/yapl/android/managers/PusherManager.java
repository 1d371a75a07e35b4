/*
 * Keeps a single Pusher websocket client and at most one private channel in static fields, and
 * reports connection, subscription and event results to JS callbacks on the UI thread. The
 * expected order is connect, then subscribe once the connection reports CONNECTED, then bind for
 * each event name, with unsubscribe and disconnect releasing the channel and client. Pusher's own
 * callbacks arrive off the UI thread, which is why every JS call is posted through
 * YAPLUtils.runOnUiThread.
 */
package yapl.android.managers;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.PrivateChannel;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.pusher.client.channel.PusherEvent;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;

import yapl.android.Yapl;
import yapl.android.http.PusherAuthorizer;
import yapl.android.misc.YAPLUtils;
import yapl.js.jscnative.JSCFunction;

public class PusherManager {

    private static PusherManager instance = null;

    /**
     * Errors whose message equals this text exactly are logged quietly and not forwarded to JS.
     */
    private static final String disconnectingError = "Cannot send a message while in DISCONNECTING state";
    /**
     * Shared by every static method; pusher is null before connect and after disconnect, and
     * channel is null whenever no subscription is held.
     */
    private static Pusher pusher = null;
    private static PrivateChannel channel = null;

    public static PusherManager getInstance() {
        if (instance == null)
            instance = new PusherManager();
        return instance;
    }

    /**
     * Always returns true; success and failure arrive later through the callbacks. The authorizer
     * built from authKey is what signs private-channel subscriptions made by subscribe.
     */
    public static boolean connect(final JSCFunction successCallback, final JSCFunction errorCallback, String authKey) {
        final PusherAuthorizer authorizer = new PusherAuthorizer(authKey);

        // Create Pusher instance with our authorizer instance
        PusherOptions options = new PusherOptions()
                .setCluster("mt1")
                .setAuthorizer(authorizer);
        // Another realtime server than the service's, e.g. a local one: -Dpusher.host=127.0.0.1 -Dpusher.port=6001
        if (System.getProperty("pusher.host") != null) {
            // With a custom host, the port comes from the pusher.port property (default 80) and
            // TLS is turned off.
            options.setHost(System.getProperty("pusher.host")).setWsPort(Integer.getInteger("pusher.port", 80)).setUseTLS(false);
        }

        // A previous client is disconnected and its channel forgotten before replacement, so
        // subscribe never sees a channel belonging to the old connection.
        if (pusher != null) {
            pusher.disconnect();
            channel = null;
        }
        pusher = new Pusher("YOUR_PUSHER_APP_KEY", options);

        pusher.connect(new ConnectionEventListener() {
            @Override
            public void onConnectionStateChange(final ConnectionStateChange change) {
                final ConnectionState currentState = change.getCurrentState();
                Yapl.logInfo("[PusherManager] Connection State: " + currentState);
                // Only the CONNECTED state reaches JS; all other state changes are just logged.
                if (currentState == ConnectionState.CONNECTED) {
                    YAPLUtils.runOnUiThread(() -> Yapl.callJSFunction(successCallback, ConnectionState.CONNECTED.toString()));
                }
            }

            @Override
            public void onError(String message, String code, Exception e) {
                if (message.equals(disconnectingError)) {
                    Yapl.logHmmm("[PusherManager] " + message);
                } else {
                    Yapl.logAlert("[PusherManager] Connection failure. Reason: " + message);
                    YAPLUtils.runOnUiThread(() -> Yapl.callJSFunction(errorCallback, message));
                }
            }
        }, ConnectionState.ALL);

        return true;
    }

    /**
     * The guards run in this order so that getConnection is never called on a null client. Each
     * failing guard reports to onSubscribeError and returns false. The channel field is set as
     * soon as subscribePrivate returns, before the subscription is confirmed.
     */
    public static boolean subscribe(final JSCFunction onSubscribeSuccess, final JSCFunction onSubscribeError, final String channelName) {
        if (pusher==null) {
            Yapl.logHmmm("[PusherManager] Can't subscribe to Pusher channel without Pusher Client. Most likely a race condition.");
            YAPLUtils.runOnUiThread(() -> Yapl.callJSFunction(onSubscribeError, "Missing Pusher Client."));
            return false;
        }

        if (pusher.getConnection().getState()!=ConnectionState.CONNECTED) {
            Yapl.logHmmm("[PusherManager] Can't subscribe to Pusher channel without Pusher connection");
            YAPLUtils.runOnUiThread(() -> Yapl.callJSFunction(onSubscribeError, "Not connected to Pusher."));
            return false;
        }

        // Any subscribed channel blocks a new subscribe, even if it has a different name.
        if (channel != null && channel.isSubscribed()) {
            Yapl.logAlert("[PusherManager] We are already subscribed to this channel. We should unsubscribe first.");
            YAPLUtils.runOnUiThread(() -> Yapl.callJSFunction(onSubscribeError, "Already subscribed. We should not be subscribing again."));
            return false;
        }

        try {
            channel = pusher.subscribePrivate(channelName, new PrivateChannelEventListener() {
                @Override
                public void onSubscriptionSucceeded(String c) {
                    Yapl.logInfo("[PusherManager] Connected to Pusher with channel: " + c);
                    YAPLUtils.runOnUiThread(() -> Yapl.callJSFunction(onSubscribeSuccess, "Successfully connected to Pusher"));
                }

                @Override
                public void onAuthenticationFailure(String message, Exception e) {
                    Yapl.logInfo("[PusherManager] Failed to authenticate when subscribing to private channel: " + channelName);
                    YAPLUtils.runOnUiThread(() -> Yapl.callJSFunction(onSubscribeError, "Authentication failure"));
                }

                @Override
                public void onEvent(final PusherEvent event) {
                    Yapl.logInfo("[PusherManager] '" + event.getEventName() + "' event received via private channel: " + event.getChannelName() + " data: " + event.getData());
                }
            });
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from subscribePrivate is only logged and returns false;
            // onSubscribeError is not called here.
            Yapl.logHmmm("[PusherManager] Could not subscribe to Pusher channel because: " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Works once subscribe has set the channel, even before the subscription is confirmed. Each
     * event's data string goes to onEvent on the UI thread. The subscription callbacks are empty
     * because subscribe's listener already handles them.
     */
    public static boolean bind(String eventName, final JSCFunction onEvent) {
        if (channel == null) {
            Yapl.logAlert("[PusherManager] Cannot bind event when channel is null");
            return false;
        }

        Yapl.logInfo("[PusherManager] Binding to event " + eventName);

        channel.bind(eventName, new PrivateChannelEventListener() {
            @Override
            public void onSubscriptionSucceeded(String channel) {}

            @Override
            public void onAuthenticationFailure(String message, Exception e) {}

            @Override
            public void onEvent(final PusherEvent event) {
                Yapl.logInfo("[PusherManager] Handling subscription event '" + event.getEventName() + "' via channel: " + event.getChannelName());
                YAPLUtils.runOnUiThread(() -> Yapl.callJSFunction(onEvent, event.getData()));
            }
        });

        return true;
    }

    /**
     * Clears the stored channel whatever name is passed, so a later subscribe is not blocked by
     * the already-subscribed check.
     */
    public static boolean unsubscribe(String channelName) {
        if (pusher == null) {
            Yapl.logHmmm("[PusherManager] Can't unsubscribe from Pusher Channel: '"+ channelName + "' because there is no Pusher client.");
            return false;
        }

        Yapl.logInfo("[PusherManager] Unsubscribing from Pusher Channel: " + channelName);

        pusher.unsubscribe(channelName);
        channel = null;

        return true;
    }

    public static boolean isSubscribedToChannel(String channelName) {
        if (channel == null) {
            return false;
        }

        // The name comparison is case-sensitive.
        return channel.isSubscribed() && channel.getName().equals(channelName);
    }


    /**
     * Disconnect the Pusher socket.
     * @return boolean true on successful disconnect
     */
    public static boolean disconnect() {
        if(pusher == null) {
            Yapl.logHmmm("[PusherManager] Can't disconnect from Pusher Channel because there is no client.");
            return false;
        }

        Yapl.logInfo("[PusherManager] Disconnecting...");

        // Nulling the client makes later subscribe, bind and unsubscribe calls fail their null
        // checks until connect runs again.
        pusher.disconnect();
        pusher = null;
        channel = null;

        return true;
    }
}
