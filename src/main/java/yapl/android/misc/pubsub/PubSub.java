package yapl.android.misc.pubsub;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus. Events go to the subscribers' @Subscribe methods on the publishing thread.
 */
public class PubSub {

	public static void publish(Event event) {
		EventBus.getDefault().post(event);
	}

	/**
	 * The subscriber needs at least one @Subscribe method.
	 */
	public static void register(Object subscriber) {
		EventBus.getDefault().register(subscriber);
	}

	public static void unregister(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}
}
