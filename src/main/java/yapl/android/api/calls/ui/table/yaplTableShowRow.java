/*
 * Asks the table to show the row given by slots two and three, animated according to the Boolean
 * in slot four, and returns true.
 */
package yapl.android.api.calls.ui.table;

import yapl.android.api.YAPLTableCommandHandler;
import yapl.android.gui.YaplTable;

public class yaplTableShowRow extends YAPLTableCommandHandler {

	@Override
	public Object handleCommand(Object[] args, YaplTable table) {
		int section = intCast(args[2]);
		int row = intCast(args[3]);
		Boolean animated = (Boolean) args[4];
		table.showRow(section, row, animated);
		return true;
	}

}
