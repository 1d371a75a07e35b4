package yapl.android.api.calls;

import yapl.android.api.YAPLCommandHandler;
import yapl.android.misc.YaplFileManager;

/**
 *
 * Renames a file.
 *
 * This function takes 2 arguments: the old filename, and the new
 * filename.
 * Return true/false based on error or success.
 */
public class yaplFileRename extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        return YaplFileManager.renameFile(stringCast(args[1]), stringCast(args[2]));
    }

    @Override
    public int getMinArgumentCount() {
        // The count includes args[0], so 3 means both the old and the new filename are required.
        return 3;
    }
}
