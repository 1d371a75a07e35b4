/*
 * Returns the table's visible cells as the string made by calling toString on whatever
 * getVisibleCells returns.
 */
package yapl.android.api.calls.ui.table;

import yapl.android.api.YAPLTableCommandHandler;
import yapl.android.gui.YaplTable;

public class yaplTableGetVisibleCells extends YAPLTableCommandHandler {

	@Override
	public Object handleCommand(Object[] args, YaplTable table) {
		return table.getVisibleCells().toString();
	}

}
