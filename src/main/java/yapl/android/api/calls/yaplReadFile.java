/*
 * Returns the string that YaplFileManager.readFile gives for the name in commandParts[1],
 * unchanged.
 */
package yapl.android.api.calls;

import yapl.android.api.YAPLCommandHandler;
import yapl.android.misc.YaplFileManager;

public class yaplReadFile extends YAPLCommandHandler {
    @Override
    public Object handleCommand(Object[] commandParts) {
        String content = YaplFileManager.readFile(stringCast(commandParts[1]));
        return content;
    }
}
