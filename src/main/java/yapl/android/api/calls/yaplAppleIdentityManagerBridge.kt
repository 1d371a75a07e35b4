package yapl.android.api.calls

import java.security.InvalidParameterException
import yapl.android.api.YAPLCommandHandler
import yapl.android.managers.AppleIdentityManager

class yaplAppleIdentityManagerBridge : YAPLCommandHandler() {

    override fun handleCommand(arguments: Array<Any?>): Any {
        // Argument 1 selects the action; argument 2 is the callback that the sign-in redirect runs.
        when (val command = arguments[1]) {
            "setRedirectCallback" -> AppleIdentityManager.instance.redirectCallback = functionCast(arguments[2])
            else -> throw InvalidParameterException("[yaplAppleIdentityManagerBridge] Invalid command '$command'")
        }
        return true
    }
}
