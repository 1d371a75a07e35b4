/*
 * Deletes locally stored files and image caches. It removes every plain file directly inside the
 * app's files directory and leaves subdirectories and their contents in place. It then clears
 * Glide's disk cache in a background task and its memory cache afterwards on the UI thread.
 * Returns null before the Glide clearing finishes.
 */
package yapl.android.api.calls;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.concurrent.Callable;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;

/**
 *
 * Deletes files from cache and disk.
 */
public class yaplFileClearAll extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        File cacheDir = new File(Yapl.getInstance().getFilesDir().getPath());
        String[] filesArr = cacheDir.list();
        // list() gives null when the directory cannot be read, and then file deletion is skipped.
        if (filesArr != null) {
            for (int i = 0; i < filesArr.length; i++) {
                File file = new File(cacheDir, filesArr[i]);
                if (!file.isDirectory()) {
                    Yapl.logInfo("Deleting File - " + file.getName());
                    file.delete();
                }
            }
        }
        Glide instance = Glide.get(Yapl.getInstance());

        // Glide.clearDiskCache() is too slow and needs to be called on a background thread, and
        // Glide.clearMemory() must be called on the main thread.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                instance.clearDiskCache();
                return null;
            }
        }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                instance.clearMemory();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

        return null;
    }
}
