package yapl.android.notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.push.fcm.AirshipFirebaseIntegration;

import yapl.android.Yapl;

/**
 * Receives FCM callbacks and passes them on to Airship; it does no handling of its own.
 */
public class NotificationMessagingService extends FirebaseMessagingService {

    /**
     * Forwards a new FCM token to Airship.
     * @param messageToken Client FCM token.
     */
    @Override
    public void onNewToken(String messageToken) {
        Yapl.logInfo("Received new push notification token, sending to Urban Airship");
        AirshipFirebaseIntegration.processNewToken(getApplicationContext(), messageToken);
    }

    /**
     * Hands incoming push messages over to Airship.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Yapl.logInfo("Handling Urban Airship Push notification");
        // The sync variant finishes processing before this callback returns.
        AirshipFirebaseIntegration.processMessageSync(getApplicationContext(), message);
    }
}
