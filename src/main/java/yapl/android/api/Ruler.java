/*
 * A RelativeLayout subclass that adds only a context constructor.
 */
package yapl.android.api;

import android.content.Context;
import android.widget.RelativeLayout;

public class Ruler extends RelativeLayout {

	public Ruler(Context context) {
		super(context);
	}

}
