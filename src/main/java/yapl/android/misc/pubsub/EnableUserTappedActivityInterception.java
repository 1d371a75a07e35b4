/*
 * Event holding a single boolean flag under the key "shouldIntercept", set once in the constructor
 * and unboxed again by the getter.
 */
package yapl.android.misc.pubsub;

import java.util.HashMap;

public class EnableUserTappedActivityInterception extends Event {
	public EnableUserTappedActivityInterception(boolean shouldIntercept) {
		super("enable-user-tapped-activity-interception");
		properties = new HashMap<>(1);
		properties.put("shouldIntercept", shouldIntercept);
	}

	public boolean shouldIntercept() {
		return (boolean) properties.get("shouldIntercept");
	}
}
