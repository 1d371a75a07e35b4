package yapl.js.fusion.v8;

import com.belvelix.jv8.Undefined;
import com.belvelix.jv8.V8Runner;

import yapl.android.Yapl;
import yapl.js.fusion.Function;
import yapl.js.fusion.FusionEngine;
import yapl.js.fusion.FusionException;
import yapl.js.fusion.FusionMappableMethod;

/**
 * FusionEngine backed by one V8Runner; values crossing into and out of it go through getNativeType
 * and getFusionType.
 */
public class V8Engine extends FusionEngine {

    final protected V8Runner mRunner = new V8Runner();

    @Override
    public Object callFunction(Function function, Object[] args) throws FusionException {
        // A null function yields null without calling the runner.
        if (function == null) {
            return null;
        }
        com.belvelix.jv8.Function nativeFunction = ((V8Function)function).getNativeObject();
        // Converts in place, so afterwards the caller's args array holds native values; args must
        // not be null.
        for (int i = 0; i < args.length; i++) {
            args[i] = getNativeType(args[i]);
        }
        try {
            return getFusionType(mRunner.callFunction(nativeFunction, args));
        } catch (com.belvelix.jv8.V8Exception e) {
            // Native errors are rewrapped so callers only ever see FusionException.
            throw new V8Exception(e);
        }
    }

    @Override
    public Object runJS(final String js, final String sourceURL, boolean isBlocking)
            throws FusionException {
        // The flag is only logged; the script still runs through the same path as a non-blocking
        // call.
        if (isBlocking) {
            Yapl.logAlert("[V8Engine] There's no support for runJS on another thread");
        }
        return runJS(js, sourceURL);
    }


    public Object runJS(final String js, final String sourceURL)
            throws FusionException {
        try {
            return getFusionType(mRunner.runJS(js,sourceURL));
        } catch (com.belvelix.jv8.V8Exception e) {
            throw new V8Exception(e);
        }
    }

    @Override
    public void printStackTrace() {
        mRunner.printStackTrace();
    }


    @Override
    public void map(String methodName, FusionMappableMethod mapMe){
        mRunner.map(methodName, new V8MappableMethod(mapMe).getNativeObject());
    }

    /**
     * @param object The object to convert to a native one.
     * @return The native type object behind the Fusion type one or the object itself if no exact match exists.
     */
    static Object getNativeType(Object object) {
        if (object instanceof V8Function) {
            return ((V8Function) object).getNativeObject();
        } else if (object instanceof V8Undefined) {
            return V8Undefined.nativeInstance;
        }
        return object;
    }

    /**
     * @param object The object to convert to a fusion type.
     * @return The fusion type object of the native type object or the object itself if no exact match exists.
     */
    static Object getFusionType(Object object) {
        if (object instanceof com.belvelix.jv8.Function) {
            return new V8Function((com.belvelix.jv8.Function) object);
        } else if (object instanceof Undefined) {
            return V8Undefined.instance;
        }
        return object;
    }
}
