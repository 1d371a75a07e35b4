/*
 * Reads the stored logs as a JSON string on a new background thread, then posts to the main looper
 * to pass that string to the JavaScript callback. The handler itself returns null immediately.
 */
package yapl.android.api.calls;

import android.os.Handler;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.misc.YaplLogManager;
import yapl.js.jscnative.JSCFunction;

public class yaplGetLogs extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object args[]) {
        final JSCFunction callback = (JSCFunction) args[1];

        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object params[] = new Object[] {
                        YaplLogManager.getLogsAsJSONString(),
                };

                // The call into JavaScript is made on the main thread, so the result is handed
                // over there instead of being called from the worker.
                Handler mainHandler = new Handler(Yapl.getInstance().getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Yapl.getInstance().js_call(callback, params);
                    }
                });
            }
        }).start();

        return null;
    }
}
