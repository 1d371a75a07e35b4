// Stand-in for com.google.firebase.auth.GoogleAuthProvider of the firebase-auth library, which no
// registry here serves. Written from its one caller (yapl.android.managers.GoogleIdentityManager).
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken, accessToken);
    }
}
