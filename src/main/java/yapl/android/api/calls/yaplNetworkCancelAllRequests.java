/*
 * Cancels every request held by YaplNetworkRequestManager and returns true. When TLS 1.2 is
 * unavailable, it returns false without cancelling anything.
 */
package yapl.android.api.calls;

import yapl.android.api.YAPLCommandHandler;
import yapl.android.http.YaplNetworkRequestManager;

public class yaplNetworkCancelAllRequests extends YAPLCommandHandler
{
    @Override
    public Object handleCommand(Object[] args)
    {
        if (!YaplNetworkRequestManager.canRunTLS12Request())
        {
            logWarning("Can't run TLS 1.2, returning early out of a request.");
            return false;
        }

        // The shared manager instance owns all pending requests, so this single call covers every
        // one of them.
        YaplNetworkRequestManager.getInstance().cancelAllRequests();
        return true;
    }
}
