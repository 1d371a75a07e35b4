/*
 * Downloads a URL off the UI thread and reports the saved file name to JavaScript. The handler
 * checks the URL synchronously, queues a DownloadRunnable on a shared pool and returns true. The
 * runnable then downloads with a blocking call and posts the callback to the UI thread.
 */
package yapl.android.api.calls;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.http.SynchronousDownload;
import yapl.android.misc.YAPLUtils;
import yapl.js.jscnative.JSCFunction;

public class yaplDownload extends YAPLCommandHandler {
    /**
     * A single pool is shared by every download and holds at most 32 threads; further requests
     * wait in its queue.
     */
    private static final Executor executorPool = Executors.newFixedThreadPool(32);

    @Override
    public Object handleCommand(final Object[] args) {
        // Prepare the arguments for the download runnable.
        final JSCFunction callback = (JSCFunction) args[2];

        // The optional file name at args[3] stays null when it is absent or null, and is passed on
        // as null.
        String filename = null;
        if (args.length > 3) {
            final Object filenameArg = args[3];
            if (null != filenameArg) {
                filename = stringCast(filenameArg);
            }
        }

        final URL url;
        try {
            url = new URL(stringCast(args[1]));
        } catch (MalformedURLException e) {
            // A malformed URL calls back with no arguments and returns false without queuing
            // anything.
            Yapl.callJSFunction(callback);
            return false;
        }

        // Spawn the download runnable.
        final DownloadRunnable download = new DownloadRunnable(url, filename, callback);
        executorPool.execute(download);

        return true;
    }

    private class DownloadRunnable implements Runnable {
        private URL url;
        private String filename;
        private JSCFunction callback;

        DownloadRunnable(URL url, String filename, JSCFunction callback) {
            this.url = url;
            this.filename = filename;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Do the download.
            final String outFilename = (new SynchronousDownload()).start(url, filename);

            // The JavaScript callback is made from the UI thread, so the result is posted there
            // rather than called from the pool thread.
            YAPLUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Note that in case of failure, the filename will be null ...
                    // this will get translated to undefined/null in Javascript.
                    Yapl.callJSFunction(callback, outFilename);
                }
            });
        }
    }
}
