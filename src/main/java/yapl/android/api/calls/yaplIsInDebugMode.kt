/*
 * Answers the JS debug-mode query with false on every call.
 */
package yapl.android.api.calls

import yapl.android.api.YAPLCommandHandler

class yaplIsInDebugMode : YAPLCommandHandler() {
    override fun handleCommand(arguments: Array<Any?>?): Any {
        return false
    }
}
