/*
 * Runs Google sign-in for JavaScript callers and exchanges the account for a Firebase session.
 * signIn stores the caller's callback and starts the sign-in activity; the hosting activity must
 * pass the result Intent to onActivityResult, which either reports an ApiException as a failure or
 * forwards the account to Firebase. Each outcome calls the stored callback once, with true as the
 * first argument on failure and false on success, then clears it.
 */
package yapl.android.managers

import android.annotation.SuppressLint
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import org.json.JSONObject
import yapl.android.Yapl
import yapl.js.jscnative.JSCFunction

object GoogleIdentityManager {
    @SuppressLint("StaticFieldLeak")
    var client: GoogleSignInClient
    private var onSignInCallback: JSCFunction? = null
    private var auth: FirebaseAuth
    private const val serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
    private const val debugServerClientId = "YOUR_DEBUG_SERVER_CLIENT_ID.apps.googleusercontent.com"

    /**
     * Runs once when the object is first used, so client and auth exist before any other member
     * runs; requesting the ID token is what makes account.idToken available for the Firebase
     * credential.
     */
    init {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(serverClientId)
            .requestEmail()
            .build()

        // Build a GoogleSignInClient with the options specified by gso.
        client = GoogleSignIn.getClient(Yapl.getInstance(), gso)
        // Initialize Firebase Auth
        auth = FirebaseAuth.getInstance()
    }

    fun signIn(callback: JSCFunction) {
        onSignInCallback = callback
        val signInIntent = client.signInIntent
        // 1004 is the request code the activity result will carry; a second signIn before the
        // result arrives replaces the stored callback.
        Yapl.getActivity().startActivityForResult(signInIntent, 1004)
    }

    fun signOut() {
        client.signOut()
        auth.signOut()
    }

    fun onActivityResult(data: Intent) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            // Google Sign In was successful, authenticate with Firebase
            val account = task.getResult(ApiException::class.java)
            account?.let { firebaseAuthWithGoogle(it) }
        } catch (e: ApiException) {
            val message = GoogleSignInStatusCodes.getStatusCodeString(e.statusCode)
            // Separates the user backing out from other failures, e.g. status SIGN_IN_CANCELLED
            // gives didUserCancel true.
            val didUserCancel =  e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED
            val error = mapOf("message" to message, "didUserCancel" to didUserCancel)
            invokeOnSignInFailedCallback(error)
        }
    }

    private fun invokeOnSignInSucceedCallback(model: Map<out Any, Any?>) {
        Yapl.callJSFunction(onSignInCallback, false, JSONObject(model).toString())
        // Cleared after one call, so each signIn is answered at most once.
        onSignInCallback = null
    }

    private fun invokeOnSignInFailedCallback(error: Map<out Any, Any?>) {
        Yapl.callJSFunction(onSignInCallback, true, JSONObject(error).toString())
        onSignInCallback = null
    }

    private fun firebaseAuthWithGoogle(account: GoogleSignInAccount) {
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)

        val model = mapOf(
            "token" to account.idToken,
            "email" to account.email,
            "firstName" to account.givenName,
            "lastName" to account.familyName,
            "avatarURL" to account.photoUrl?.toString()
        )
        // The success model is built from the Google account before Firebase answers; only a
        // successful Firebase sign-in sends it, with the Google ID token included.
        auth.signInWithCredential(credential)
            .addOnCompleteListener(Yapl.getActivity()) { task ->
                if (task.isSuccessful) {
                    invokeOnSignInSucceedCallback(model)
                } else {
                    // If sign in fails, report the error to the callback.
                    val error = mapOf("message" to "Failed to authenticate with Firebase", "didUserCancel" to false)
                    invokeOnSignInFailedCallback(error)
                }
            }
    }
}
