// Stand-in for com.google.firebase.auth.FirebaseAuth of the firebase-auth library, which no
// registry here serves. Written from its one caller (yapl.android.managers.GoogleIdentityManager).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Keeps the credential that signed in, in this process only; there is no auth server. A sign-in
 * completes with the credential it is given, and signOut forgets it.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    private AuthCredential currentCredential;

    public static FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        currentCredential = credential;
        return Tasks.forResult(new AuthResult(credential));
    }

    public void signOut() {
        currentCredential = null;
    }
}
