/*
 * Schedules the JS function at commandParts[1] to run once after the delay in commandParts[2], in
 * milliseconds, and returns true at once.
 */
package yapl.android.api.calls;

import android.os.Handler;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.js.jscnative.JSCFunction;

public class yaplSetTimeout extends YAPLCommandHandler {
    @Override
    public Object handleCommand(Object[] commandParts) {
        final JSCFunction callback = (JSCFunction) commandParts[1];
        final double dur = doubleCast(commandParts[2]);
        // new Handler() binds to the calling thread's Looper, so the callback runs on that thread;
        // the cast to long truncates the delay, so 250.9 becomes 250.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Yapl.callJSFunction(callback);
            }
        }, (long)dur /* duration in ms */);

        return (boolean)true;
    }
}
