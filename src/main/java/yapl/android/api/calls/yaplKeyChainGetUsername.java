/*
 * Returns the username of the keychain with the numeric id in args[1]. It logs and returns null
 * when the argument is missing or the id matches no keychain.
 */
package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.keychain.YaplKeyChain;
import yapl.android.keychain.YaplKeyChainManager;

public class yaplKeyChainGetUsername extends YAPLCommandHandler
{
    @Override
    public Object handleCommand(Object[] args)
    {
        if (args.length < 2)
        {
            Yapl.logAlert("yaplKeyChainGetUsername was called without all necessary arguments");
            return null;
        }

        int keyChainId = intCast(args[1]);

        YaplKeyChainManager keyChainManager = YaplKeyChainManager.getInstance();
        // The lookup is by id alone; the store name and username play no part here.
        YaplKeyChain keyChain = keyChainManager.getKeyChainByID(keyChainId);

        if (keyChain == null)
        {
            Yapl.logAlert("yaplKeyChainGetUsername: invalid keyChain `" + keyChainId + "`");
            return null;
        }

        return keyChain.getUsername();
    }
}
