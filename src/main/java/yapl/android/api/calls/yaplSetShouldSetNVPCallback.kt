/*
 * Stores the JS function from argument 1 as the should-set-NVP callback on the Yapl instance and
 * returns true.
 */
package yapl.android.api.calls

import yapl.android.Yapl
import yapl.android.api.YAPLCommandHandler
import yapl.js.jscnative.JSCFunction

class yaplSetShouldSetNVPCallback : YAPLCommandHandler() {
    override fun handleCommand(arguments: Array<Any?>?): Any {
        val callback = arguments?.get(1) as JSCFunction
        Yapl.getInstance().setShouldSetNVPCallback(callback)
        return true
    }
}
