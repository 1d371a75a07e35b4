/*
 * Defines the engine-neutral contract for running scripts, calling script functions and exposing
 * Java callbacks to scripts, plus a factory that creates the V8-backed implementation by
 * reflection.
 */
package yapl.js.fusion;

import yapl.android.Yapl;

public abstract class FusionEngine {

    public abstract Object runJS(String script, String sourceURL, boolean isKey) throws FusionException;

    public abstract Object callFunction(Function function, Object[] args) throws FusionException;

    public abstract void printStackTrace();

    public abstract void map(String name, FusionMappableMethod mappableMethod);

    public static FusionEngine getJSEngine() {
        try {
            // The class is looked up by its name string at run time rather than referenced
            // directly.
            return (FusionEngine) Class.forName("yapl.js.fusion.v8.V8Engine").newInstance();
        } catch (Exception e) {
            Yapl.logAlert("Couldn't instantiate the engine: " + e.getMessage());
            e.printStackTrace();
            // Callers get null when the class is missing or cannot be instantiated, so they must
            // check the result.
            return null;
        }
    }
}
