/*
 * Forwards a JS log call to YaplLogManager, reading the tag, message, extras, exception lines and
 * an insecure flag from arguments 1 to 5.
 */
package yapl.android.api.calls

import yapl.android.api.YAPLCommandHandler
import yapl.android.misc.YaplLogManager

class yaplLog : YAPLCommandHandler() {
    override fun handleCommand(arguments: Array<Any?>): Any {
        val tag = arguments[1].toString()
        val message = arguments[2].toString()

        val extras = arguments[3].let {
            if (it !is String) {
                null
            } else if (it.startsWith("{") && it.endsWith("}")) {
                try {
                    mapCast(it)
                } catch (e: Error) {
                    mapOf("value" to it)
                }
            } else {
                mapOf("value" to it)
            }
        }

        val exception = arguments[4].let {
            if (it is String)
                arrayCast(it) as List<String>
            else
                null
        }

        // Only the exact string insecure makes this true, which passes false as the fifth log
        // argument.
        val isInsecure = arguments[5].let { it is String && it == "insecure" }

        YaplLogManager.log(
            tag,
            if (exception == null) message else message + "\n" + exception.joinToString("\n"),
            extras,
            null,
            !isInsecure,
            false
        )
        return true
    }
}
