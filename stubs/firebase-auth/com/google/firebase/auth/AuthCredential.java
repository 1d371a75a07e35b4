// Stand-in for com.google.firebase.auth.AuthCredential of the firebase-auth library, which no
// registry here serves. Written from its one caller (yapl.android.managers.GoogleIdentityManager).
package com.google.firebase.auth;

/**
 * The tokens a provider signed the user in with.
 */
public class AuthCredential {

    final String idToken;
    final String accessToken;

    AuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
