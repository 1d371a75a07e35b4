package yapl.android.api;

import java.util.HashMap;

import yapl.android.Yapl;

/**
 * This class is the entry point of the YaplCall feature.
 * To add a new API feature: create a new YAPLCommandHandler subclass in the
 * yapl.android.api.calls package, named after the API function.
 */
public class YaplCall {
	/**
	 * Names here are matched case-insensitively and return null without loading a handler.
	 */
	private static String[] CALLS_NOT_IMPLEMENTED = {
		"yaplTitleSetShadowVisible"
    };

    /*
     * Add "ui." in front of all API function having a name starting by one of those
     * patterns
     */
	private static String[] UI_CALLS_PREFIXES = {
		"yaplCreateElement",
		"yaplDestroyAllElements",
		"yaplDestroyElement",
		"yaplResignFirstResponders",
		"yaplElement",
		"yaplContainer",
		"yaplGetElement",
		"yaplResizeElement",
		"yaplSetContainer",
		"yaplSetElement",
		"yaplWebView",
        "yaplTable",
	};

    /*
     * Simple cache to store previously instantiated YAPLCommandHandler.
     * All YAPLCommandHandler instances must be state-less, ensuring that they can
     * be reentrant.
     */
    private static HashMap<String,YAPLCommandHandler> COMMANDS_CACHE = new HashMap<String,YAPLCommandHandler>();


	/**
	 * args[0] names a handler class under yapl.android.api.calls. For example, "yaplTableReload"
	 * maps to yapl.android.api.calls.ui.table.yaplTableReload.
	 */
	public static Object call(Object[] args) {
		String name = YAPLCommandHandler.stringCast( args[0] );

		// first check if the command is not implemented
		for (String it : CALLS_NOT_IMPLEMENTED)
			if (it.equalsIgnoreCase(name)) {
				Yapl.logInfo("Non implemented YAPL function '" + name + "', ignoring call.");
				return null;
            }

        String packagePrefix = "yapl.android.api.calls.";

		for (String it : UI_CALLS_PREFIXES) {
			if (name.startsWith(it)) {
				packagePrefix += "ui.";
				break;
			}
		}

		// Table calls already got "ui." above, so they sit one level deeper, under ui.table.
		if (name.startsWith("yaplTable"))
		{
			packagePrefix += "table.";
		}

		try
		{
	        String fullClassName = packagePrefix + name;
            // Handlers are keyed by full class name, created once with their no-argument
            // constructor, and reused for every later call.
            YAPLCommandHandler command = COMMANDS_CACHE.get(fullClassName);

            if (command == null)
            {
                command = (YAPLCommandHandler)(Class.forName(fullClassName).newInstance());
                COMMANDS_CACHE.put(fullClassName, command);
            }

            // Throws YAPLCommandHandlerException, which the last catch logs before the call
            // returns null.
            command.assertMinArgumentCount(args);

			return command.handleCommand(args);
		}
		catch (ClassNotFoundException e)
		{
            Yapl.logAlert("Unknown YAPL API function " + "'" + name + "'");
		}
        catch (RuntimeException e)
        {
            // Runtime exceptions from a handler propagate to the caller instead of being logged
            // here.
            throw e;
        }
		catch (Exception e)
		{
            // Checked exceptions, such as instantiation failures or too few arguments, are logged
            // and the call returns null.
            Yapl.logAlert("YAPL fatal error in '" + name + "': " + e.getMessage());
            e.printStackTrace();
		}

		return null;
	}
}
