/*
 * Destroys the keychain whose numeric id is in args[1], using the shared YaplKeyChainManager. It
 * returns null in every case, including when the id argument is missing.
 */
package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.keychain.YaplKeyChainManager;

public class yaplKeyChainDestroy extends YAPLCommandHandler
{
    @Override
    public Object handleCommand(Object[] args)
    {
        // The id is read from index 1, so fewer than two entries stop here after logging.
        if (args.length < 2)
        {
            Yapl.logAlert("yaplKeyChainGetChain was called without all necessary arguments");
            return null;
        }

        int keyChainId = intCast(args[1]);

        YaplKeyChainManager keyChainManager = YaplKeyChainManager.getInstance();
        keyChainManager.destroyKeyChain(keyChainId);

        return null;
    }
}
