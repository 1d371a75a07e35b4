/*
 * Maps JS bridge commands onto GoogleIdentityManager's sign-in and sign-out.
 */
package yapl.android.api.calls

import java.security.InvalidParameterException
import yapl.android.api.YAPLCommandHandler
import yapl.android.managers.GoogleIdentityManager

class yaplGoogleIdentityManagerBridge : YAPLCommandHandler() {

    override fun handleCommand(arguments: Array<Any?>): Any {
        // Argument 1 selects the action; signIn takes its callback in argument 2.
        when (val command = arguments[1]) {
            "signIn" -> GoogleIdentityManager.signIn(functionCast(arguments[2]))
            "signOut" -> GoogleIdentityManager.signOut()
            else -> throw InvalidParameterException("[yaplGoogleIdentityManagerBridge] Invalid command '$command'")
        }
        // Both known commands return true; an unknown one throws instead.
        return true
    }
}
