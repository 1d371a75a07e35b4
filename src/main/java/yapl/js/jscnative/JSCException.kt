/*
 * Carries a JavaScript error's message, source position and stack text as a JVM exception.
 * extendNativeStackTraceWithTheJavascriptOne parses the stack text line by line into
 * StackTraceElements and puts them before the JVM frames. After that call,
 * getLastMeaningfulFunctionNameFromStackTrace, which returns the first frame name other than
 * unknown, meets the JavaScript frames before the native ones.
 */
package yapl.js.jscnative

import yapl.android.Yapl

class JSCException(private val sourceURL: String, message: String, private val line: String,
                   private val column: String, private val stack: String): Exception(message) {
    override fun toString(): String {
        return message + " at position " + line + ":" + column + " in " + sourceURL + "\n" + stack
    }

    fun getJSStackTrace(): String {
        return stack
    }

    fun getLineNumber(): Int {
        // An empty line string reports 0 instead of reaching toInt.
        if (line.isEmpty()) {
            return 0
        }

        return line.toInt()
    }

    fun getLastMeaningfulFunctionNameFromStackTrace(): String {
        for (stackTraceElement in this.stackTrace) {
            if (!stackTraceElement.methodName.equals("unknown", true)) {
                return stackTraceElement.methodName
            }
        }

        return "unknown"
    }

    private fun parseStackTrace(stackTrace: String): Array<StackTraceElement> {
        if (stackTrace.trim().isEmpty()) {
            Yapl.logAlert("Invalid javascript stackTrace (empty)")
            return emptyArray()
        }

        // Trailing empty pieces are dropped; each remaining line is trimmed and parsed, and lines
        // rejected by parseStackTraceElement are left out.
        val splittedStackTrace = stackTrace.split("\\n".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()

        return splittedStackTrace.mapNotNull({
            val elementStripped = it.trim()
            parseStackTraceElement(elementStripped)
        }).toTypedArray()
    }

    fun extendNativeStackTraceWithTheJavascriptOne() {
        val extendedStackTrace = parseStackTrace(this.stack)
        // JavaScript frames come first, then the existing JVM frames; e.g. 2 parsed and 5 native
        // frames give 7, with index 2 mapping to native frame 0.
        this.stackTrace = Array(extendedStackTrace.size + this.stackTrace.size, {
            index -> if (index < extendedStackTrace.size) extendedStackTrace[index] else this.stackTrace[index - extendedStackTrace.size]
        })
    }

    private fun parseStackTraceElement(stackTraceElement: String): StackTraceElement? {
        if (stackTraceElement.isEmpty()) {
            Yapl.logAlert("Invalid javascript stackTrace (empty)")
            return null
        }

        if (stackTraceElement.endsWith("code]")) {
            return null
        }

        val splittedElement = stackTraceElement.split("@")
        var methodName = "unknown"
        var file: String
        if (splittedElement.size == 2) {
            methodName = splittedElement[0]
            file = splittedElement[1]
        } else {
            file = splittedElement[0]
        }

        val splittedFile = file.split(":")
        if (splittedFile.size < 2) {
            Yapl.logAlert("Invalid javascript stackTrace: " + stackTraceElement)
            return null
        }

        val sourceName = splittedFile[0]
        val lineNumber = splittedFile[1]
        return StackTraceElement("JSCWrapper", methodName, sourceName, lineNumber.toInt())
    }

}
