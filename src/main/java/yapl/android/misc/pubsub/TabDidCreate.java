/*
 * Event announcing that a tab was created, carrying that tab's name under the key "tabName".
 */
package yapl.android.misc.pubsub;

import java.util.HashMap;

public class TabDidCreate extends Event {
	public TabDidCreate(String tabName) {
		super("tab-did-create");
		properties = new HashMap<>(1);
		properties.put("tabName", tabName);
	}

	public String getTabName() {
		return (String) properties.get("tabName");
	}
}
