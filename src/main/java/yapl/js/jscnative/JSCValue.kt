/*
 * Holds a JavaScript result as raw text and type flags; each typed getter returns null unless its
 * flag is set, and numberValue also when the text is not numeric.
 */
package yapl.js.jscnative

import org.json.JSONException
import org.json.JSONObject

class JSCValue(private var rawJavascript: String) {
    // type flags are filled in by the native layer
    var isUndefined: Boolean = false
        private set
    var isNull: Boolean = false
        private set
    private var isBoolean: Boolean = false
    private var isNumber: Boolean = false
    private var isString: Boolean = false

    val boolValue: Boolean?
        get() = if (isBoolean) this.rawJavascript.toBoolean() else null

    val numberValue: Double?
        get() = if (isNumber) this.rawJavascript.toDoubleOrNull() else null

    val stringValue: String?
        get() = if (isString) this.rawJavascript else null

    val jsonObject: JSONObject
        /**
         * Parsed on each access; throws JSONException when the text is no JSON object.
         */
        @Throws(JSONException::class)
        get() = JSONObject(rawJavascript)
}
