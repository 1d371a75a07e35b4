package yapl.android.api;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import yapl.android.misc.CollectionUtils;
import yapl.android.misc.JsonHelper;
import yapl.js.jscnative.JSCFunction;

/**
 * An enhanced version of the Yapl call mechanism built on {@link YAPLCommandHandler}.
 *
 * The function should not access the array of parameters directly, but the unpacked version:
 * the parcel passed as second argument is unpacked to a JSON-compatible Map, where function
 * placeholders are replaced by the JS functions passed as the following arguments.
 *
 * The parcel must also contain a "command header" field, which is removed from the parameters
 * and passed separately, to carry some context information about the call.
 *
 */
public abstract class YAPLEnhancedCommandHandler extends YAPLCommandHandler {

    /**
     * A parcel value such as "_function#0" refers to the first callback argument, which is
     * args[2].
     */
    private final static String FUNCTION_PREFIX = "_function#";
    private final static String COMMAND_HEADER_FIELD = "_commandHeader";

    /**
     * A parcel without the header throws InvalidParameterException. The header is removed first,
     * so the parameters hold only the call's own fields.
     */
    @Override
    public Object handleCommand(Object[] args) {
        Map<String, Object> unpacked = unpackArguments(args);
        if (unpacked == null) {
            throw new InvalidParameterException("Unable to unpack the following parcel: " + Arrays.toString(args));
        }
        if (!isPackedArgumentsFormat(unpacked)) {
            throw new InvalidParameterException("The unpacked parcel is in the wrong format");
        }
        Map<String, Object> header = (Map<String, Object>)unpacked.get(COMMAND_HEADER_FIELD);
        unpacked.remove(COMMAND_HEADER_FIELD);
        return handleCommand(header, unpacked);
    }

    /**
     * Checks that the passed argument contains at least the command header
     */
    private boolean isPackedArgumentsFormat(Map<String, Object> unpackedArgs) {
        return unpackedArgs.containsKey(COMMAND_HEADER_FIELD);
    }

    /**
     * Handle the command call to the Java function.
     *
     * @param commandHeader the header with some context information
     * @param parameters the parameters of the call (as a JSON-compatible Map)
     * @return the return value which will be passed back to the web app
     */
    public abstract Object handleCommand(Map<String, Object> commandHeader, Map<String, Object> parameters);

    /**
     * Unpacks the arguments of the command call.
     * @param args the list of arguments
     * @return a Map with the arguments, all parcels unpacked (functions are indexed according to
     * their position in the list)
     */
    private Map<String, Object> unpackArguments(Object[] args) {
        // args[0] is the function name and args[1] the JSON parcel, so at least two arguments are
        // required.
        Map<String, Object> unpackedArgs = YAPLEnhancedCommandHandler.mapCast(args[1]);
        if (callbacksCount(args) == 0) {
            // no function to lookup
            return unpackedArgs;
        }
        final List callbacks = getCallbacks(args);
        // replace function placeholders with JSCFunction instances
        CollectionUtils.visitMap(unpackedArgs, new CollectionUtils.VisitCallback() {
            @Override
            public void onItemFound(Object key, Object value, Map map) {
                String strKey = key == null ? null : key.toString();
                int index = extractFunctionIndex(strKey);
                if (index < 0) return;
                map.put(value, callbacks.get(index));
            }
            @Override
            public void onItemFound(Object value, List list, int index) {
                String strValue = value == null ? null : value.toString();
                int pos = extractFunctionIndex(strValue);
                if (pos < 0) return;
                list.set(index, callbacks.get(pos));
            }
        });

        return unpackedArgs;
    }

    /**
     * Callbacks start after the name (args[0]) and the parcel (args[1]).
     */
    private static final int FIRST_CALLBACK_INDEX = 2;

    /**
     * Counts consecutive JSCFunction arguments from index 2 and stops at the first non-function.
     * For example, [name, parcel, f, f, "x", f] gives 2.
     */
    private int callbacksCount(Object[] args) {
        int count = FIRST_CALLBACK_INDEX;
        while (count < args.length) {
            if (!isFunction(args[count])) break;
            count++;
        }
        return (count-FIRST_CALLBACK_INDEX);
    }

    /**
     * Extracts all callbacks (passed as last parameters of the command)
     *
     * @param args the command arguments
     * @return the list of callbacks, sorted as passed in the arguments
     */
    @SuppressWarnings("unchecked")
    private List<JSCFunction> getCallbacks(Object[] args) {
        // Only that leading run is collected, kept in argument order.
        int count = callbacksCount(args);
        if (count == 0) {
            return Collections.emptyList();
        }
        List<JSCFunction> callbacks = new ArrayList<JSCFunction>(count);
        for (int i=0; i<count; i++) {
            callbacks.add((JSCFunction)args[i + FIRST_CALLBACK_INDEX]);
        }
        return callbacks;
    }

    /**
     * At least one character must follow the prefix, so a bare "_function#" is rejected.
     */
    private boolean isFunctionParameter(String param) {
        return (param != null && param.startsWith(FUNCTION_PREFIX) && param.length() > FUNCTION_PREFIX.length());
    }

    /**
     * Returns -1 for anything that is not a placeholder and for a non-integer suffix such as
     * "_function#a". "_function#-3" parses to -3, which callers also skip.
     */
    private int extractFunctionIndex(String param) {
        if (!isFunctionParameter(param)) {
            return -1;
        }
        final String index = param.substring(FUNCTION_PREFIX.length());
        try {
            return Integer.valueOf(index);
        } catch (NumberFormatException e) {
            logAlert("Unable to parse the function index: " + index);
            return -1;
        }
    }

    /**
     * Converts the Java parameter so it can be passed back to the web-app side
     *
     * @param value the result returned by the Java function
     * @return the value which will be returned to the web-app
     */
    protected Object javaToJavascriptValue(Object value) {
        // Maps and lists are sent as JSON strings, and other values pass through unchanged. A JSON
        // failure becomes an Error.
        if (value instanceof Map || value instanceof List) {
            try {
                return JsonHelper.toJSON(value).toString();
            } catch (JSONException e) {
                throw new Error(e);
            }
        }
        return value;
    }

}
