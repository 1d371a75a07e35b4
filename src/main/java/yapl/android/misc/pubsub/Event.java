package yapl.android.misc.pubsub;

import java.util.Map;

/**
 * Base of the events sent through {@link PubSub}. A subscriber's @Subscribe method receives the
 * events of its parameter's class and of the subclasses, so one taking Event receives them all.
 */
public class Event {
	/**
	 * Events without data. Subscribers compare them by identity.
	 */
	public static final Event APP_RESUMED = new Event("app-resumed");
	public static final Event APP_PAUSED = new Event("app-paused");

	protected final String name;
	/**
	 * The event's data; subclasses fill it in their constructor and read it in their getters.
	 */
	protected Map<String, Object> properties;

	public Event(String name) {
		this.name = name;
	}
}
