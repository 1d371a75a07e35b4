/*
 * Loads the script file at the path in args[1] through js_loadFile, and returns whatever that call
 * returns.
 */
package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;

public class yaplIncludeFile extends YAPLCommandHandler
{
    @Override
    public Object handleCommand(Object[] args)
    {
        String path = stringCast(args[1]);
        return Yapl.getInstance().js_loadFile(path);
    }
}
