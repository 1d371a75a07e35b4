package yapl.android.api.calls;

import yapl.android.api.YAPLCommandHandler;
import yapl.android.misc.YaplFileManager;

/**
 *
 * Returns true/false regarding if a file exists
 */
public class yaplFileExists extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        // args[1] is the filename, converted with stringCast before the lookup.
        return YaplFileManager.fileExists(stringCast(args[1]));
    }
}
