/*
 * Wraps a jv8 script error as a FusionException, copying its message, file name, line number and
 * JS stack trace.
 */
package yapl.js.fusion.v8;

import yapl.js.fusion.FusionException;

public class V8Exception extends FusionException {

    /**
     * Keeps the original native exception alongside the copied fields.
     */
    com.belvelix.jv8.V8Exception exception = null;

    V8Exception(com.belvelix.jv8.V8Exception exception) {
        super(exception.getMessage(),
                exception.getFilename(),
                exception.getLineNumber(),
                exception.getJSStackTrace());
        this.exception = exception;
    }
}
