/*
 * Stores the JavaScript function passed as the second argument as the Yapl instance's
 * switchAccountCallback, then returns true.
 */
package yapl.android.api.calls

import yapl.android.Yapl
import yapl.android.api.YAPLCommandHandler
import yapl.js.jscnative.JSCFunction

class yaplSetSwitchAccountCallback : YAPLCommandHandler() {
    override fun handleCommand(arguments: Array<Any>?) : Any {
        val callback = arguments?.get(1) as JSCFunction
        Yapl.getInstance().switchAccountCallback = callback
        return true
    }
}
