/*
 * Decodes the positional arguments of navigation commands and forwards them to the
 * NavigationManager singleton. Most commands take a property map at args[2] and a callback block
 * starting at args[3]. A callback block is a list of names followed by one function per name.
 * pushTabBarController adds, after its own block, a controller count and one property map and
 * callback block per tab. The handler returns true for every command, including unknown ones,
 * which are only logged.
 */
package yapl.android.api.calls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yapl.android.api.YAPLCommandHandler;
import yapl.android.managers.navigation.NavigationManager;
import yapl.js.jscnative.JSCFunction;

public class yaplNavigationManager extends YAPLCommandHandler
{

    /**
     * Reads the name list at args[startAt] and pairs each name, in order, with the function in the
     * following entry. For example, with startAt 3, args[3] = ["onBack","onClose"] maps onBack to
     * args[4] and onClose to args[5]. A repeated name keeps the later function.
     */
    private Map<String, JSCFunction> getCallbacksMap(Object[] args, int startAt)
    {
        int ofs = startAt;
        List<String> callbackKeys = arrayCast(args[ofs++]);
        Map<String, JSCFunction> callbackMap = new HashMap<String, JSCFunction>( callbackKeys.size() );
        for (String key : callbackKeys)
        {
            callbackMap.put(key, functionCast(args[ofs++]));
        }
        return callbackMap;
    }

    /**
     * Expects a controller count at args[startAt]. For each controller it then reads a property
     * map followed by a callback block. For example, with startAt 6, a count of 2 and one callback
     * each: controller 0 uses 7, 8 and 9, and controller 1 uses 10, 11 and 12.
     */
    private Map<String, Object>[] buildTabControllersData(Object[] args, int startAt)
    {
        int ofs = startAt;
        // The count must arrive as a Double, since it is cast directly; any other Number type
        // throws ClassCastException.
        int controllerCount = ((Double) args[ofs++]).intValue();

        @SuppressWarnings("unchecked")
        Map<String, Object>[] tabControllersData = new Map[controllerCount];

        for (int i = 0; i < controllerCount; ++i)
        {
            Map<String, Object> tabControllerProperties = mapCast(args[ofs++]);
            Map<String, JSCFunction> tabControllerCallbacks = getCallbacksMap(args, ofs);
            // This skips the name list plus one function per map entry, so ofs lands on the next
            // controller's property map.
            ofs += (1 + tabControllerCallbacks.size());

            Map<String, Object> tabControllerData = new HashMap<String, Object>();
            tabControllerData.put("properties", tabControllerProperties);
            tabControllerData.put("callbacks", tabControllerCallbacks);

            tabControllersData[i] = tabControllerData;
        }

        return tabControllersData;
    }


    @Override
    public Object handleCommand(Object[] args)
    {
        String command = stringCast(args[1]);

        NavigationManager instance = NavigationManager.getInstance();
        if (command.equalsIgnoreCase("pushView"))
        {
            instance.pushView(mapCast(args[2]), getCallbacksMap(args, 3));
        }
        else if (command.equalsIgnoreCase("pushSlidingMenuPage"))
        {
            instance.pushSlidingMenuPage(mapCast(args[2]), getCallbacksMap(args, 3));
        }
        else if (command.equalsIgnoreCase("popLastPage"))
        {
            instance.popLastPage();
        }
        else if (command.equalsIgnoreCase("pushViewModally"))
        {
            instance.pushModalView(mapCast(args[2]), getCallbacksMap(args, 3));
        }
        else if (command.equalsIgnoreCase("dismissModal"))
        {
            instance.dismissModal();
        }
        else if (command.equals("popToPage"))
        {
            instance.popToView(mapCast(args[2]));
        }
        else if (command.equals("popAllPages"))
        {
            instance.popAllPages();
        }
        else if (command.equalsIgnoreCase("setActivePageFromSlidingMenu"))
        {
            instance.setActivePageFromSlidingMenu(mapCast(args[2]));
        }
        else if (command.equalsIgnoreCase("pushPageForSlidingMenu"))
        {
            instance.pushPageForSlidingMenu(mapCast(args[2]), getCallbacksMap(args, 3));
        }
        else if (command.equalsIgnoreCase("pushTabBarController"))
        {
            Map<String, JSCFunction> rootCallbacksMap = getCallbacksMap(args, 3);
            // The root name list sits at 3 and its functions follow it, so the tab data starts at
            // 4 plus their count. For example, two root callbacks occupy 4 and 5, and the tab
            // count is read at 6.
            int ofs = 4 + rootCallbacksMap.size();
            instance.pushTabBarController(mapCast(args[2]), rootCallbacksMap, buildTabControllersData(args, ofs));
        }
        else if (command.equalsIgnoreCase("presentDropDownMenu"))
        {
            instance.presentDropDownMenu(mapCast(args[2]), getCallbacksMap(args, 3));
        }
        else
        {
            // Unknown commands are logged but still fall through to return true.
            logAlert(command + " is not a valid navigation command.");
        }
        return true;
    }
}
