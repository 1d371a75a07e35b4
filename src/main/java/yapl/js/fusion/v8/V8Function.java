/*
 * Adapts a jv8 function handle to the engine-neutral Function type; V8Engine unwraps it with
 * getNativeObject before calling it.
 */
package yapl.js.fusion.v8;

import yapl.js.fusion.Function;

public class V8Function extends Function {

    protected com.belvelix.jv8.Function function = null;

    V8Function(com.belvelix.jv8.Function function) {
        this.function = function;
    }
    com.belvelix.jv8.Function getNativeObject() {
        return function;
    }
}
