/*
 * Registers the script function in args[2] to be told about text changes, but only when the
 * element's view is an EditText; otherwise an alert is logged and nothing is registered.
 */
package yapl.android.api.calls.ui;

import android.widget.EditText;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;
import yapl.js.jscnative.JSCFunction;

public class yaplSetElementChangedCallback extends YAPLUICommandHandler {

    public yaplSetElementChangedCallback(){}

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        if(!(element.view instanceof EditText)) {
            Yapl.logAlert("addTextChangeListener is only available for type EditText.");
            return null;
        }
        // The argument is cast without a type check, so a value that is not a JSCFunction throws
        // ClassCastException here.
        element.addTextChangeListener((JSCFunction) args[2]);
        return null;
    }
}
