/*
 * Returns the store name of the keychain with the numeric id in args[1]. It returns null after
 * logging when the argument is missing or the id matches no keychain.
 */
package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.keychain.YaplKeyChain;
import yapl.android.keychain.YaplKeyChainManager;

public class yaplKeyChainGetStoreName extends YAPLCommandHandler
{
    @Override
    public Object handleCommand(Object[] args)
    {
        if (args.length < 2)
        {
            Yapl.logAlert("yaplKeyChainGetPassword was called without all necessary arguments");
            return null;
        }

        int keyChainId = intCast(args[1]);

        YaplKeyChainManager keyChainManager = YaplKeyChainManager.getInstance();
        // The id must have come from an existing keychain in the manager; an unknown id gives
        // null.
        YaplKeyChain keyChain = keyChainManager.getKeyChainByID(keyChainId);

        if (keyChain == null)
        {
            Yapl.logAlert("yaplKeyChainGetStoreName: invalid keyChain `" + keyChainId + "`");
            return null;
        }

        return keyChain.getStoreName();
    }
}
