package yapl.android.api.calls;

import yapl.android.api.YAPLCommandHandler;
import yapl.android.misc.YaplLogManager;

public class yaplLogSetPrefix extends YAPLCommandHandler
{
    @Override
    public Object handleCommand(Object[] args)
    {
        String prefix = stringCast(args[1]);
        YaplLogManager.setLogPrefix(prefix);
        return null;
    }
}
