/*
 * Asks the table to update all its rows without reading any arguments, then returns true.
 */
package yapl.android.api.calls.ui.table;

import yapl.android.api.YAPLTableCommandHandler;
import yapl.android.gui.YaplTable;

public class yaplTableUpdateRows extends YAPLTableCommandHandler {

	@Override
	public Object handleCommand(Object[] args, YaplTable table) {
		table.updateRows();
		return true;
	}

}
