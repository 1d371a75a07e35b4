/*
 * Inbox event holding an expanded task's index under the key "taskIndex", stored boxed in the
 * property map and unboxed by the getter.
 */
package yapl.android.misc.pubsub.inbox;

import java.util.HashMap;

import yapl.android.misc.pubsub.Event;

/**
 * An expanded task in the inbox screen
 */
public class TaskDidExpand extends Event {
	public TaskDidExpand(int taskIndex) {
		super("inbox.task-did-expand");
		properties = new HashMap<>(1);
		properties.put("taskIndex", taskIndex);
	}

	public int getTaskIndex() {
		return (int) properties.get("taskIndex");
	}
}
