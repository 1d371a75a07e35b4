/*
 * Static type checks and conversions exposed to native code through @JvmStatic companion methods;
 * the is* checks test the runtime Kotlin type, except isObject, which test-parses the value's text
 * as JSON.
 */
package yapl.js.jscnative

import org.json.JSONObject

// data <-> type helpers for the native layer
class JNIHelper {
    companion object {
        @JvmStatic
        fun isBoolean(input: Any?): Boolean {
            return input is Boolean
        }

        @JvmStatic
        fun isNumber(input: Any?): Boolean  {
            return input is Number
        }

        @JvmStatic
        fun isString(input: Any?): Boolean  {
            return input is String
        }

        @JvmStatic
        fun isObject(input: Any?): Boolean  {
            // Any input whose text is not a JSON object, including null (rendered as "null"),
            // makes JSONObject throw and yields false.
            try {
                JSONObject(input.toString())
            } catch (e: java.lang.Exception) {
                return false
            }
            return true
        }

        @JvmStatic
        fun isFunction(input: Any?): Boolean  {
            return input is JSCFunction
        }

        @JvmStatic
        fun toBoolean(input: Any): Boolean {
            return input.toString().toBoolean()
        }

        @JvmStatic
        fun toNumber(input: Any): Double {
            return input.toString().toDouble()
        }

        @JvmStatic
        fun isNull(input: Any?): Boolean {
            return input == null
        }

    }
}
