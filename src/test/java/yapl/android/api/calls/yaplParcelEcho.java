package yapl.android.api.calls;

import java.util.List;
import java.util.Map;

import yapl.android.Yapl;
import yapl.android.api.YAPLEnhancedCommandHandler;
import yapl.js.jscnative.JSCFunction;

// A test handler reached through yaplCall: calls each function of the parcel's "list" with its index.
public class yaplParcelEcho extends YAPLEnhancedCommandHandler {
    @Override
    public Object handleCommand(Map<String, Object> commandHeader, Map<String, Object> parameters) {
        List list = (List) parameters.get("list");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof JSCFunction) Yapl.callJSFunction((JSCFunction) list.get(i), i);
        }
        Yapl.callJSFunction((JSCFunction) parameters.get("done"), commandHeader.get("id"));
        return null;
    }
}
