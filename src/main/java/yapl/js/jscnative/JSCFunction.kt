package yapl.js.jscnative

/**
 * Identifies a JavaScript function by uuid for JSEngine.run. The handle stays 0 until the native
 * layer sets it.
 */
class JSCFunction(val uuid: String) {
    // handle owned by the native layer
    private var cppNativeHandle: Long = 0
}
