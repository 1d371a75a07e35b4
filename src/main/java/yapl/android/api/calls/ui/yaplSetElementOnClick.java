/*
 * Registers a click callback on an element and, for a Spinner, also forwards item selections to
 * it. The callback is stored through setOnClick, and view sound effects are turned on when the
 * callback is not null.
 */
package yapl.android.api.calls.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;
import yapl.js.jscnative.JSCFunction;

public class yaplSetElementOnClick extends YAPLUICommandHandler {

    public yaplSetElementOnClick(){
    }

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        if(element.view instanceof Spinner) {
           Spinner spinner = (Spinner)element.view;
           // The listener reads element.onClick when a selection fires, not now, so it uses
           // whatever setOnClick stores below; the selected item is passed as the only argument.
           spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
               @Override
               public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                   Object[] args = { parent.getItemAtPosition(position) };
                   Yapl.js_call(element.onClick, args);
               }
               @Override
               public void onNothingSelected(AdapterView<?> parent) {
               }
           });
        }
        element.setOnClick((JSCFunction) args[2]);
        // A null callback leaves the sound effect setting as it was.
        if(args[2] != null)
            element.view.setSoundEffectsEnabled(true);
        return null;
    }
}
