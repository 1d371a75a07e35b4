/*
 * Ignores its arguments and always returns false.
 */
package yapl.android.api.calls;

import yapl.android.api.YAPLCommandHandler;

public class yaplOpenURLInSafariViewController extends YAPLCommandHandler
{
    @Override
    public Object handleCommand(Object[] args)
    {
        return false;
    }
}
