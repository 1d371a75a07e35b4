package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.keychain.YaplKeyChain;
import yapl.android.keychain.YaplKeyChainManager;

public class yaplKeyChainGetChain extends YAPLCommandHandler
{
    @Override
    public Object handleCommand(Object[] args)
    {
        // Needs the store name and username in slots 1 and 2.
        if (args.length < 3)
        {
            Yapl.logAlert("yaplKeyChainGetChain was called without all necessary arguments");
            return null;
        }

        String storeName = stringCast(args[1]);
        String username = stringCast(args[2]);

        YaplKeyChainManager keyChainManager = YaplKeyChainManager.getInstance();
        YaplKeyChain keyChain = keyChainManager.getKeyChainInStore(storeName, username);

        // No matching chain gives a new one without a password. The numeric id returned here is
        // what the other keychain commands take.
        if (keyChain == null)
        {
            return null;
        }

        return keyChain.getID();
    }
}
