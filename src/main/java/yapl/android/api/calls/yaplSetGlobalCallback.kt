/*
 * Registers the JS function in argument 2 for the event named in argument 1, either smartscan or
 * gps; any other name is only logged, and true is returned either way.
 */
package yapl.android.api.calls

import yapl.android.Yapl
import yapl.android.api.YAPLCommandHandler
import yapl.js.jscnative.JSCFunction

class yaplSetGlobalCallback : YAPLCommandHandler() {
    override fun handleCommand(arguments: Array<Any?>?): Any {
        val event = arguments?.get(1) as String
        val callback = arguments?.get(2) as JSCFunction
        when (event) {
            "smartscan" -> Yapl.getInstance().setSmartScanCallback(callback)
            "gps" -> Yapl.getInstance().setGPSCallback(callback)
            else -> Yapl.logInfo("Invalid command [yaplSetGlobalCallback] $event")
        }
        return true
    }
}
