// Stand-in for io.intercom.android.sdk.identity.Registration of the Intercom in-app chat SDK (see
// io/intercom/android/sdk/Intercom.java). Written from its one caller (yapl.android.api.IntercomManager).
package io.intercom.android.sdk.identity;

/**
 * The identity a user registers with: an email address.
 */
public class Registration {

    private String email;

    public Registration withEmail(String email) {
        this.email = email;
        return this;
    }
}
