/*
 * Routes a command name in args[1] to LocationManager, comparing names case-insensitively. Some
 * commands call static methods and others call the singleton instance. Command-specific values
 * come from index 2 onward, and each result is returned unchanged. An unrecognised name throws
 * InvalidParameterException rather than returning a value.
 */
package yapl.android.api.calls;

import java.security.InvalidParameterException;

import yapl.android.api.YAPLCommandHandler;
import yapl.android.managers.LocationManager;

public class yaplLocationManagerBridge extends YAPLCommandHandler
{
    @Override
    public int getMinArgumentCount()
    {
        // Only the command name is guaranteed. Commands that read args[2] through args[4] rely on
        // the caller to supply those entries.
        return 2;
    }

    @Override
    public Object handleCommand(Object[] args)
    {
        // The singleton is fetched before the command is matched, so even commands that use only
        // static methods call getInstance.
        LocationManager instance = LocationManager.getInstance();

        String command = stringCast(args[1]);

        if (command.equalsIgnoreCase("isLocationEnabled"))
        {
            return LocationManager.isLocationEnabled(stringCast(args[2]));
        }

        if (command.equalsIgnoreCase("isLocationAuthorized"))
        {
            return LocationManager.isLocationAuthorized();
        }

        if (command.equalsIgnoreCase("setAuthorizationPromptResponse"))
        {
            return LocationManager.setAuthorizationPromptResponse(stringCast(args[2]));
        }

        if (command.equalsIgnoreCase("getAuthorizationPromptResponse"))
        {
            return LocationManager.getAuthorizationPromptResponse();
        }

        if (command.equalsIgnoreCase("getLocation"))
        {
            return instance.getLocation(functionCast(args[2]));
        }

        if (command.equalsIgnoreCase("subscribeToLocationUpdates"))
        {
            return instance.subscribeToLocationUpdates();
        }

        if (command.equalsIgnoreCase("unsubscribeFromLocationUpdates"))
        {
            return instance.unsubscribeFromLocationUpdates(true);
        }

        if (command.equalsIgnoreCase("setLocationMonitor"))
        {
            return instance.setLocationMonitor(functionCast( args[2] ));
        }

        if (command.equalsIgnoreCase("reverseGeocode"))
        {
            // Index 2 and index 3 are cast to Number and index 4 to a function. A non-numeric
            // value at 2 or 3 throws ClassCastException.
            return instance.reverseGeocode( ((Number)args[2]), ((Number)args[3]), functionCast( args[4] ) );
        }

        if (command.equalsIgnoreCase("isTrackingLocation"))
        {
            return instance.isTrackingLocation();
        }

        if (command.equalsIgnoreCase("setEnableLocationServicesTaskIsHidden"))
        {
            // The value must be a Boolean; anything else throws ClassCastException.
            return LocationManager.setEnableLocationServicesTaskIsHidden((Boolean)(args[2]));
        }

        if (command.equalsIgnoreCase("getEnableLocationServicesTaskIsHidden"))
        {
            return LocationManager.getEnableLocationServicesTaskIsHidden();
        }

        // This is reached only when no comparison above matched.
        throw new InvalidParameterException("[yaplLocationManagerBridge] Invalid command '" + command + "'");
    }
}
