/*
 * Holds the static converters that command handlers use to turn loosely typed values from the
 * script side into Java ints, doubles, strings, lists, maps, functions and UI elements, plus a
 * parser from alignment strings to Gravity flags. Each handler instance checks its own minimum
 * argument count through assertMinArgumentCount before handleCommand runs. Handlers also prefix
 * their log lines with their class name.
 */
package yapl.android.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.view.Gravity;

import yapl.android.Yapl;
import yapl.android.gui.YaplElement;
import yapl.android.misc.JsonHelper;
import yapl.js.jscnative.JSCFunction;

/**
 * This is an abstract class for API calls handling.
 *
 * Recommended steps to implement an API call:
 * - create a new class extending {@link YAPLCommandHandler}
 * - implement the {@link #handleCommand(Object[])} function: the arguments to the call are passed to the Java function.
 *
 */
public abstract class YAPLCommandHandler {

    /**
     * Numbers are truncated by intValue, so 3.9 gives 3; strings go through Integer.parseInt,
     * which throws NumberFormatException on text such as "3.5"; null and any other type give 0.
     */
    public static int intCast(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            return Integer.parseInt((String)value);
        }
        return 0;
    }

    /**
     * Same rules as intCast but with Double.parseDouble; null and unsupported types give 0.0.
     */
    public static double doubleCast(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof String) {
            return Double.parseDouble((String)value);
        }
        return 0;
    }

    public static String stringCast(Object value) {
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    public static List arrayCast(Object param) {
        String value = stringCast(param);
        // Null and empty input give an empty list rather than a parse error; malformed JSON throws
        // an Error, which the Exception and RuntimeException handlers in YaplCall.call do not
        // catch.
        if (value.isEmpty()) {
            return new ArrayList();
        }
        try {
            return JsonHelper.toList(new JSONArray(value));
        } catch (JSONException e) {
            throw new Error("Unable to parse  " + value);
        }
    }

    public static Map<String, Object> mapCast(Object param) {
        String value = stringCast(param);
        if (value.isEmpty()) {
            return new HashMap<String, Object>();
        }
        try {
            return JsonHelper.toMap(new JSONObject(value));
        } catch (JSONException e) {
            throw new Error("Unable to parse  " + value);
        }
    }

    public static boolean isFunction(Object value) {
        // Compares the exact class, so a subclass of JSCFunction would not count as a function.
        return value != null && value.getClass() == JSCFunction.class;
    }

    public static JSCFunction functionCast(Object param) {
        if (param == null) return null;
        // Any non-null value that is not a JSCFunction throws ClassCastException.
        return (JSCFunction) param;
    }

    public static JSONObject jsonObjectCast(Object param) {
        try {
            // Null becomes an empty string, which fails to parse, so null and malformed input both
            // yield an empty JSONObject.
            return new JSONObject(stringCast(param));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static YaplElement elementCast(Object param) {
        // A null or non-numeric id becomes 0 through intCast before the lookup.
        return Yapl.getInstance().getElementManager().getElement(intCast(param));
    }

    public static boolean isUndefinedOrNull(Object param) {
        return (param == null);
    }


    /** gets the android gravity for the provided alignment string */
    public static int getGravityFromString(String align) {
        // Example: "top|left" ORs TOP and LEFT. "center" is not a flag, so found turns false and
        // the fallback sets CENTER. "top|foo" logs a warning but still returns TOP, because
        // gravity keeps the bits already set by known flags.
        String[] flags = align.split("\\|");
        // stays true only if every flag is a known one
        boolean found = true;
        int gravity = 0;
        for (String flag: flags) {
            if (flag.equals("top")) {
                gravity |= Gravity.TOP;
            } else if (flag.equals("right")) {
                gravity |= Gravity.RIGHT;
            } else if (flag.equals("bottom")) {
                gravity |= Gravity.BOTTOM;
            } else if (flag.equals("left") || flag.equals("justify")) {
                gravity |= Gravity.LEFT;
            } else if (flag.equals("center_horizontal")) {
                gravity |= Gravity.CENTER_HORIZONTAL;
            } else if (flag.equals("center_vertical")) {
                gravity |= Gravity.CENTER_VERTICAL;
            } else {
                found = false;
            }
        }
        if (!found) {
            if (align.equals("topleft")) {
                gravity = Gravity.TOP | Gravity.LEFT;
            } else if (align.equals("center")) {
                gravity = Gravity.CENTER;
            } else if (align.equals("vcenter")) {
                gravity = Gravity.CENTER_VERTICAL;
            } else {
                Yapl.logWarning("unknown alignment '" + align + "'");
            }
        }
        return gravity;
    }

    public class YAPLCommandHandlerException extends Exception {
        YAPLCommandHandlerException(String message) {
            super(message);
        }
    }

    public final void assertMinArgumentCount(Object[] args) throws YAPLCommandHandlerException {
        // The count includes args[0], the command name passed by YaplCall, so a minimum of 2
        // requires the name plus one argument.
        if (args.length < getMinArgumentCount()) {
            final String message = getClass().getSimpleName() + " expects at least " + getMinArgumentCount() + " parameters, but only " + args.length + " are provided";
            throw new YAPLCommandHandlerException(message);
        }
    }

    /**
     * Returning 0 means the check never fails unless a subclass raises it.
     */
    public int getMinArgumentCount() {
        return 0;
    }

    protected void logAlert(final String msg) {
        // Tags each message with the concrete subclass name, e.g. "[Foo] msg" for a handler class
        // named Foo.
        Yapl.logAlert("["+this.getClass().getSimpleName()+"] " + msg);
    }
    protected void logWarning(final String msg) {
        Yapl.logWarning("["+this.getClass().getSimpleName()+"] " + msg);
    }
    protected void logInfo(final String msg) {
        Yapl.logInfo("["+this.getClass().getSimpleName()+"] " + msg);
    }
    protected void logHmmm(final String msg) {
        Yapl.logHmmm("["+this.getClass().getSimpleName()+"] " + msg);
    }

    /**
     * This method must be overriden to implement the API function logic.
     * @param args
     * All arguments provided by the yaplCall function.
     * @return An object which will be returned to the yaplCall function.
     */
    public abstract Object handleCommand(Object[] args);

}
