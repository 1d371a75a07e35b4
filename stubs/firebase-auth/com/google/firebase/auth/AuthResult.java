// Stand-in for com.google.firebase.auth.AuthResult of the firebase-auth library, which no
// registry here serves. Written from its one caller (yapl.android.managers.GoogleIdentityManager).
package com.google.firebase.auth;

/**
 * The result of a completed sign-in: the credential it was made with.
 */
public class AuthResult {

    final AuthCredential credential;

    AuthResult(AuthCredential credential) {
        this.credential = credential;
    }
}
