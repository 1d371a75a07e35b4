/*
 * Passes the deep link prefix and value from arguments 1 and 2 to ReactNativeManager.openNewApp
 * and returns true.
 */
package yapl.android.api.calls

import org.me.mobiexpensifyg.ReactNativeManager
import yapl.android.api.YAPLCommandHandler

class yaplOpenNewApp : YAPLCommandHandler() {
    override fun handleCommand(arguments: Array<Any?>): Any? {
        val deeplinkPrefix = stringCast(arguments[1])
        val deeplinkValue = stringCast(arguments[2])
        ReactNativeManager.openNewApp(deeplinkPrefix!!, deeplinkValue!!)
        return true
    }
}
