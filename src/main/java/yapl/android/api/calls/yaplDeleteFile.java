package yapl.android.api.calls;

import yapl.android.api.YAPLCommandHandler;
import yapl.android.misc.YaplFileManager;

/**
 *
 * Deletes a file.
 *
 * The first argument passed to this function is the filename.
 * Returns true/false based on error or success.
 */
public class yaplDeleteFile extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        // The filename is args[1]; the file manager's success or failure result is returned
        // unchanged.
        return YaplFileManager.deleteFile(stringCast(args[1]));
    }
}
