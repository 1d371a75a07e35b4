/*
 * Returns the password of the keychain with the numeric id in args[1]. It returns null both when
 * the argument is missing and when no keychain has that id, so null alone does not say which case
 * happened.
 */
package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.keychain.YaplKeyChain;
import yapl.android.keychain.YaplKeyChainManager;

public class yaplKeyChainGetPassword extends YAPLCommandHandler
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
        // The id is looked up in the manager's existing keychains; no chain is created here.
        YaplKeyChain keyChain = keyChainManager.getKeyChainByID(keyChainId);

        if (keyChain == null)
        {
            Yapl.logAlert("yaplKeyChainGetPassword: invalid keyChain `" + keyChainId + "`");
            return null;
        }

        return keyChain.getPassword();
    }
}
