/*
 * Binds evaluate and run to the native jsc-android library, which each new instance loads.
 */
package yapl.js.jscnative

class JSEngine {
    init {
        System.loadLibrary("jsc-android")
    }

    @Throws(JSCException::class)
    external fun evaluate(script: String, source: String): JSCValue


    @Throws(JSCException::class)
    external fun run(function: JSCFunction, args: Array<Any?>): JSCValue
}
