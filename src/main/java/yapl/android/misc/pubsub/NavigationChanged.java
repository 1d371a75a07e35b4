/*
 * Event for a pending navigation step: an int type code and a page name go into the event's
 * property map, and the getters read them back with casts.
 */
package yapl.android.misc.pubsub;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class NavigationChanged extends Event {
	/**
	 * Marks ints meant to hold one of the three constants below; with source retention it is
	 * dropped at compile time, so nothing checks the value at runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface NavigationType {}

	public static final int WILL_POP_PAGE = 1;
	public static final int WILL_PUSH_PAGE = 0;
	public static final int WILL_SET_ACTIVE_PAGE_FOR_SLIDING_MENU = 2;

	public NavigationChanged(@NavigationType int type, String pageName) {
		super("navigation-changed");
		properties = new HashMap<>(2);
		properties.put("type", type);
		properties.put("pageName", pageName);
	}

	public @NavigationType int getNavigationType() {
		return (int) properties.get("type");
	}

	public String getPageName() {
		return (String) properties.get("pageName");
	}
}
