package yapl.android.api.calls;

import yapl.android.api.YAPLCommandHandler;
import yapl.android.misc.YaplFileManager;

/**
 *
 * Appends a string to a file
 *
 * The filename is passed as the first argument, and the new
 * content is passed as second argument.
 *
 * The string passed to this function will be directly placed in
 * the file (not the overhead of converting your string object to
 * a json string)
 */
public class yaplAppendStringToFile extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        // Arguments start at index 1: args[1] is the filename and args[2] the text, written as-is
        // without JSON encoding.
        return YaplFileManager.appendToFile(stringCast(args[1]), stringCast(args[2]));
    }
}
