/*
 * Reads a section and a row index from argument slots two and three, asks the table to delete that
 * row and returns true.
 */
package yapl.android.api.calls.ui.table;

import yapl.android.api.YAPLTableCommandHandler;
import yapl.android.gui.YaplTable;

public class yaplTableDeleteRow extends YAPLTableCommandHandler {

	@Override
	public Object handleCommand(Object[] args, YaplTable table) {
		int section = intCast(args[2]);
		int row = intCast(args[3]);
		table.deleteRow(section, row);
		return true;
	}
}
