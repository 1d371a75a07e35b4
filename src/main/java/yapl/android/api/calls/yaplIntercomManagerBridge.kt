/*
 * Forwards JS bridge commands to the IntercomManager singleton: registration, the notification
 * callback and the unread count.
 */
package yapl.android.api.calls

import java.security.InvalidParameterException
import yapl.android.api.IntercomManager
import yapl.android.api.YAPLCommandHandler

class yaplIntercomManagerBridge : YAPLCommandHandler() {

    override fun handleCommand(arguments: Array<Any?>): Any {
        // Fetched before the command is checked, so even an unknown command gets the instance.
        val intercom = IntercomManager.getInstance()
        // Argument 1 selects the action; register takes the user id, company id (may be null) and user hash.
        when (val command = arguments[1]) {
            "register" -> intercom.register(stringCast(arguments[2]), arguments[3]?.let { stringCast(it) }, stringCast(arguments[4]))
            "setNotificationCallback" -> intercom.setNotificationCallback(functionCast(arguments[2]))
            "getUnreadIntercomConversationCount" -> return intercom.unreadIntercomConversationCount
            else -> throw InvalidParameterException("[yaplIntercomManagerBridge] Invalid command '$command'")
        }
        // Reached by register and setNotificationCallback only; the unread count returns early
        // with its own value.
        return true
    }
}
