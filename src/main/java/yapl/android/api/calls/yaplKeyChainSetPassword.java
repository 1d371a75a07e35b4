/*
 * Sets a new password on the keychain with the numeric id in args[1], then saves all keychains
 * through the manager. It returns null when an argument is missing or the id is unknown, false
 * when saving throws, and true once the save completes.
 */
package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.keychain.YaplKeyChain;
import yapl.android.keychain.YaplKeyChainManager;

public class yaplKeyChainSetPassword extends YAPLCommandHandler
{
    @Override
    public Object handleCommand(Object[] args)
    {
        if (args.length < 3)
        {
            Yapl.logAlert("yaplKeyChainSetPassword was called without all necessary arguments");
            return null;
        }

        int keyChainId = intCast(args[1]);
        String password = stringCast(args[2]);

        YaplKeyChainManager keyChainManager = YaplKeyChainManager.getInstance();
        YaplKeyChain keyChain = keyChainManager.getKeyChainByID(keyChainId);

        if (keyChain == null)
        {
            Yapl.logAlert("yaplKeyChainSetPassword: invalid keyChain `" + keyChainId + "`");
            return null;
        }

        // The password changes in memory before the save. If saveKeyChains then throws, the
        // in-memory keychain keeps the new password even though false is returned.
        keyChain.setPassword(password);

        try
        {
            // All keychains held by the manager are written, not only this one; any exception from
            // the save is caught below.
            keyChainManager.saveKeyChains();
        }
        catch (Exception e)
        {
            Yapl.logAlert("yaplKeyChainSetPassword: Couldn't save keyChain `" + keyChain.getUsername() + "` in store `" + keyChain.getStoreName() + "`");
            return false;
        }

        return true;
    }
}
