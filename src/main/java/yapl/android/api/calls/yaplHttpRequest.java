/*
 * Bridges a script HTTP request call to YaplNetworkRequestManager. It reads the verb, the path,
 * optional JSON parameters, an optional JSON file list, JSON secure parameters and a callback from
 * fixed argument positions, and parses each JSON string into maps or FileParam entries. It then
 * hands everything to performRequest and returns the int handle that call gives back. If TLS 1.2
 * is unavailable it returns false before parsing anything. Any parse failure calls the callback
 * with a single true and returns -1.
 */
package yapl.android.api.calls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.http.YaplNetworkRequestManager;
import yapl.android.misc.JsonHelper;
import yapl.js.jscnative.JSCFunction;

public class yaplHttpRequest extends YAPLCommandHandler
{
    @Override
    public Object handleCommand(Object[] args)
    {
        // The verb is lower-cased, so "POST" and "post" reach the manager the same way.
        String httpVerb = stringCast(args[1]).toLowerCase();
        String path = stringCast(args[2]);
        Object pArg = args[3];
        // A null argument leaves parameters null, so no map is built and performRequest receives a
        // null paramMap.
        String parameters = (pArg != null) ? stringCast(pArg) : null;
        Object fArg = args[4];
        String fileParams = (fArg != null) ? stringCast(fArg) : null;
        String secureParams = stringCast(args[7]);
        JSCFunction callback = (JSCFunction) args[6];

        // This check runs before any parsing, so on this path the callback is never invoked and
        // the return is false rather than an int.
        if (!YaplNetworkRequestManager.canRunTLS12Request())
        {
            Yapl.logWarning("Can't run TLS 1.2, returning early out of a request.");
            return false;
        }

        Map<String, Object> paramMap = null;
        ArrayList<YaplNetworkRequestManager.FileParam> fileParamList = new ArrayList<YaplNetworkRequestManager.FileParam>();

        try
        {
            if(parameters != null)
            {
                paramMap = JsonHelper.toMap(new JSONObject(parameters));
            }
        } catch (JSONException e)
        {
            logAlert("Couldn't parse provided parameters, aborting.");
            // The callback is called with a single true on every parse failure, and -1 is returned
            // in place of a request handle.
            Yapl.js_call(callback, new Object[]{ true });
            return -1;
        }

        try
        {
            if(fileParams != null)
            {
                JSONArray filesJson = new JSONArray(fileParams);
                List<Object> filesArr = JsonHelper.toList(filesJson);
                Iterator it = filesArr.iterator();
                while (it.hasNext()) {
                    // Each element must be a JSON object. For example,
                    // [{"path":"/a.jpg","paramName":"photo"}] yields one FileParam, and a missing
                    // key leaves that field null.
                    Map map = (Map) it.next();
                    YaplNetworkRequestManager.FileParam fileParam = new YaplNetworkRequestManager.FileParam();
                    fileParam.path = (String)map.get("path");
                    fileParam.paramName = (String)map.get("paramName");
                    fileParamList.add(fileParam);
                }
            }
        } catch (JSONException e){
            logAlert("Couldn't parse provided file map, aborting. filesString=" + fileParams);
            Yapl.js_call(callback, new Object[]{ true });
            return -1;
        }

        Map<String, Object> secureParamsMap = new HashMap<String, Object>();
        try
        {
            secureParamsMap = JsonHelper.toMap(new JSONObject(secureParams));
        }
        catch (JSONException e)
        {
            logAlert("Couldn't parse provided secure parameters, aborting.");
            Yapl.js_call(callback, new Object[]{ true });
            return -1;
        }

        // The manager's int return value is passed straight back to the script.
        // yaplNetworkCancelRequest later takes an int like this as its args[1].
        int requestHash = YaplNetworkRequestManager.getInstance().performRequest(httpVerb, path, paramMap, fileParamList, callback, secureParamsMap);
        return requestHash;
    }
}
