/*
 * Single fusion-side undefined value, paired with jv8's own undefined instance so V8Engine can
 * convert between them.
 */
package yapl.js.fusion.v8;

import yapl.js.fusion.Undefined;

public class V8Undefined extends Undefined {

    final static com.belvelix.jv8.Undefined nativeInstance =
            com.belvelix.jv8.Undefined.instance;

    final static V8Undefined instance = new V8Undefined();

    protected V8Undefined() {}

}
