/*
 * Shows a snackbar from four script arguments: an icon URL, the text, and two JavaScript
 * callbacks. It needs a live activity and a SnackbarQueue registered in the activity's
 * ServiceLocator. It returns false when either is missing and true once the snackbar has been
 * handed to the queue. The service is looked up under a key taken from SnackbarQueue's class
 * metadata, so the lookup only succeeds if registration used the same key.
 */
package yapl.android.api.calls

import yapl.android.Yapl
import yapl.android.YaplActivityBase
import yapl.android.api.YAPLCommandHandler
import yapl.android.misc.ServiceLocator
import yapl.android.misc.SnackbarQueue
import yapl.android.misc.SnackbarWrapper
import yapl.js.jscnative.JSCFunction

class yaplShowSnackbar : YAPLCommandHandler() {
    override fun handleCommand(arguments: Array<Any>) : Any {
        val iconUrl = stringCast(arguments[1])
        val text = stringCast(arguments[2])
        val onAddToSwipeCallback = functionCast(arguments[3])
        val onDismissCallback = functionCast(arguments[4])

        // This is checked before the service lookup, so without an activity nothing is queued and
        // the registry is never read.
        Yapl.getActivity() ?: run {
            Yapl.logInfo("Not displaying snackbar since we don't have a valid activity")
            return false
        }

        try {
            val serviceLocator = YaplActivityBase.getServiceLocator()
            // The key is the simple name of the first interface SnackbarQueue's class declares. If
            // it declares none, the empty string makes the check below fall back to
            // SnackbarQueue's own simple name.
            val serviceInterface = SnackbarQueue::class.java.interfaces?.let { interfaces ->
                if (interfaces.isEmpty()) {
                    ""
                }
                else {
                    interfaces.first().simpleName
                }
            }
            val serviceKey = if (serviceInterface.isNullOrBlank()) {
                SnackbarQueue::class.java.simpleName
            }
            else {
                serviceInterface
            }
            // A missing entry, or an entry that is not a SnackbarQueue, both end in the catch
            // below and return false.
            val snackbarQueue = serviceLocator.registry[serviceKey] as? SnackbarQueue
                ?: throw serviceLocator.NoServiceRegisteredException(serviceKey)

            // A null argument makes the !! throw NullPointerException here, and the catch below
            // does not handle that exception.
            snackbarQueue.show(
                SnackbarWrapper(iconUrl!!, text!!, onAddToSwipeCallback!!, onDismissCallback!!)
            )
        }
        catch (e: ServiceLocator.NoServiceRegisteredException) {
            Yapl.logInfo ("Not displaying snackbar since we don't have a valid SnackbarQueue")
            return false
        }

        return true
    }
}
