/*
 * Opens a system settings screen. When args[1] is exactly "Settings > Privacy > Location", it
 * opens the location source settings; any other value opens this app's details page. It returns
 * whatever Yapl.yaplStartActivity returns.
 */
package yapl.android.api.calls;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;

public class yaplLaunchSettings extends YAPLCommandHandler
{
    @Override
    public Object handleCommand(Object[] args)
    {
        Intent intent;

        // The comparison is exact and case-sensitive, so any other spelling falls through to the
        // app details page.
        if (args[1].toString().equals("Settings > Privacy > Location"))
        {
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        }
        else
        {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package" URI carrying this app's package name selects this app's details page.
            Uri uri = Uri.fromParts("package", Yapl.getActivity().getPackageName(), null);
            intent.setData(uri);
        }

        return Yapl.yaplStartActivity(intent);
    }
}
