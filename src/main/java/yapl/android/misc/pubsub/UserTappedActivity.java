/*
 * Event carrying the x and y coordinates of a tap, boxed into the property map and unboxed by the
 * two getters.
 */
package yapl.android.misc.pubsub;

import java.util.HashMap;

public class UserTappedActivity extends Event {
	public UserTappedActivity(int x, int y) {
		super("user-tapped-activity");
		properties = new HashMap<>(2);
		properties.put("x", x);
		properties.put("y", y);
	}

	public int getTouchEventX() {
		return (int) properties.get("x");
	}

	public int getTouchEventY() {
		return (int) properties.get("y");
	}
}
