package yapl.android.api.calls;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.managers.ChromeCustomTabsManager;
import yapl.android.misc.YAPLUtils;

public class yaplOpenBrowser extends YAPLCommandHandler
{
    @Override
    public Object handleCommand(Object[] args)
    {
        String url = stringCast(args[1]);
        // If these are present, we use the open URL method in order to allow callbacks to be used
        if( isFunction(args[2]) && isFunction(args[3]) )
        {
            Yapl.logInfo( "[yaplOpenBrowser] Opening the URL using Chrome Custom Tabs" );
            ChromeCustomTabsManager.getInstance().open( url, functionCast( args[2] ),functionCast( args[3] ) );
            return true;
        }
        else
        {
            Yapl.logInfo( "[yaplOpenBrowser] Opening the URL using the default browser" );
            // No callbacks given, so open the URL with the default app
            return YAPLUtils.openURLWithDefaultApp(url);
        }
    }
}
