/*
 * Asks the shared network manager whether a network is available for the app instance and returns
 * that answer to JavaScript synchronously.
 */
package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.api.YAPLNetworkManager;

public class yaplCheckNetworkStatus extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        YAPLNetworkManager networkManager = YAPLNetworkManager.getInstance();
        return networkManager.isNetworkAvailable(Yapl.getInstance());
    }
}
