/*
 * Bridges a FusionMappableMethod into jv8: the inner Call object is what gets registered with jv8,
 * and it converts native arguments to fusion types, runs the wrapped callback, then converts the
 * result back to a native type.
 */
package yapl.js.fusion.v8;

import yapl.js.fusion.FusionMappableMethod;

public class V8MappableMethod {
    protected FusionMappableMethod mappableMethod;
    protected com.belvelix.jv8.V8MappableMethod nativeMappableMethod;

    V8MappableMethod(FusionMappableMethod mappableMethod) {
        this.mappableMethod = mappableMethod;
        this.nativeMappableMethod = new Call();
    }

    com.belvelix.jv8.V8MappableMethod getNativeObject() {
        return nativeMappableMethod;
    }

    /**
     * As an inner class, Call reads mappableMethod from its enclosing wrapper each time it runs.
     */
    class Call extends com.belvelix.jv8.V8MappableMethod {
        @Override
        public Object methodToRun(Object[] nativeArgs) {
            // Converts in place, overwriting the array that jv8 passed in.
            for (int i = 0; i < nativeArgs.length; i++) {
                 nativeArgs[i] = V8Engine.getFusionType(nativeArgs[i]);
            }
            return V8Engine.getNativeType(mappableMethod.methodToRun(nativeArgs));
        }
    }
}
