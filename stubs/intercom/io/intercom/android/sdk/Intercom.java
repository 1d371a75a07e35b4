// Stand-in for io.intercom.android.sdk.Intercom of the Intercom in-app chat SDK, whose served build
// drags in some twenty old artifacts. Written from its one caller (yapl.android.api.IntercomManager).
package io.intercom.android.sdk;

import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat client: it keeps the registered user and the listeners; there is no chat server, so
 * the unread count stays 0.
 */
public class Intercom {

    private static Intercom client;

    private String userHash;
    private Registration registration;
    private UserAttributes userAttributes;
    private final List<UnreadConversationCountListener> listeners = new ArrayList<>();

    public static Intercom client() {
        if (client == null) {
            client = new Intercom();
        }
        return client;
    }

    public void setUserHash(String userHash) {
        this.userHash = userHash;
    }

    public void registerIdentifiedUser(Registration registration) {
        this.registration = registration;
    }

    public void updateUser(UserAttributes userAttributes) {
        this.userAttributes = userAttributes;
    }

    public int getUnreadConversationCount() {
        return 0;
    }

    public void addUnreadConversationCountListener(UnreadConversationCountListener listener) {
        listeners.add(listener);
    }
}
