/*
 * Reads an integer offset from argument slot two, applies it as the table's scroll offset and
 * returns true.
 */
package yapl.android.api.calls.ui.table;

import yapl.android.api.YAPLTableCommandHandler;
import yapl.android.gui.YaplTable;

public class yaplTableSetScrollOffset extends YAPLTableCommandHandler {

	@Override
	public Object handleCommand(Object[] args, YaplTable table) {
		int offset = intCast(args[2]);
		table.setScrollOffset(offset);
		return true;
	}

}
