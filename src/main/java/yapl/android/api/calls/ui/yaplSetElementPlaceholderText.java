/*
 * Sets the placeholder hint of an EditText element to the string in args[2]. Any other view type
 * gets a warning naming its class and is left unchanged.
 */
package yapl.android.api.calls.ui;

import android.widget.EditText;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

public class yaplSetElementPlaceholderText extends YAPLUICommandHandler {

    public yaplSetElementPlaceholderText(){

    }

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        String placeholderText = stringCast(args[2]);
        if( element.view instanceof EditText) {
            EditText et = (EditText)element.view;
            et.setHint(placeholderText);
        }
        else
            Yapl.logWarning("Trying to apply yaplSetElementPlaceholderText to an unsupported view type: " +
                    element.view.getClass().getSimpleName());
        return null;
    }
}
