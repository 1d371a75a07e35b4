/*
 * Handles deep-link intents carrying sign-in JSON: decoded data containing the fixed prefix has
 * the rest parsed as JSON and its fields passed to the JavaScript redirectCallback.
 */
package yapl.android.managers

import android.content.Intent
import android.net.Uri
import org.json.JSONObject
import yapl.android.Yapl
import yapl.js.jscnative.JSCFunction

class AppleIdentityManager {
    var redirectCallback: JSCFunction? = null

    companion object {
        private const val APPLE_SSO_JSON_PATTERN = "lantalix://open?json="

        val instance = AppleIdentityManager()
    }

    fun handleIntent(intent: Intent): Boolean {
        val url = Uri.decode(intent.dataString)
        intent.dataString ?: return false

        if (!url.contains(APPLE_SSO_JSON_PATTERN)) {
            return false
        }
        // The prefix is removed wherever it occurs; the remainder must parse as a JSON object or
        // JSONObject throws, and absent keys become null via opt.
        val jsonString = url.replace(APPLE_SSO_JSON_PATTERN, "")
        val jsonObject = JSONObject(jsonString)
        val jsToken = jsonObject.opt("id_token")
        val jsState = jsonObject.opt("state")
        val jsFullName = jsonObject.opt("user")
        val jsError = jsonObject.opt("error")
        Yapl.logInfo("URIJSON token present: ${jsToken != null}, state: $jsState")

        return Yapl.callJSFunction(redirectCallback, jsToken, jsState, jsFullName, jsError) != null
    }
}
