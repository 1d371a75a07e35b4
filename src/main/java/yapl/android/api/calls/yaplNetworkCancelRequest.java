/*
 * Cancels one request, identified by the int in args[1], through YaplNetworkRequestManager. It
 * returns false without cancelling when TLS 1.2 is unavailable, and true otherwise.
 */
package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.http.YaplNetworkRequestManager;

public class yaplNetworkCancelRequest extends YAPLCommandHandler
{
    @Override
    public int getMinArgumentCount()
    {
        // Index 1 holds the request handle, so at least two entries are required.
        return 2;
    }

    @Override
    public Object handleCommand(Object[] args)
    {
        // The handle is converted before the TLS check, so a bad value fails here even when TLS
        // 1.2 is unavailable.
        int requestHash = intCast(args[1]);

        if (!YaplNetworkRequestManager.canRunTLS12Request())
        {
            Yapl.logWarning("Can't run TLS 1.2, returning early out of a request.");
            return false;
        }

        YaplNetworkRequestManager.getInstance().cancelRequest(requestHash);
        return true;
    }
}
