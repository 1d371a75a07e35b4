package yapl.android.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

public class YSwitch {

    public TextView instance;
    /**
     * Shared by all instances and overwritten by each constructor call, so it records which widget
     * class the most recent YSwitch actually created.
     */
    public static Object classType = null;

    @SuppressLint("NewApi")
    public YSwitch(Context context) {
        try {
            // try using the Switch widget
            this.instance = new Switch(context);
            YSwitch.classType = Switch.class;
        }
        // Switch is not available on this platform, so use a CheckBox instead
        catch(NoClassDefFoundError e ) {
            this.instance = new CheckBox(context);
            YSwitch.classType = CheckBox.class;
        }
    }
}
