/*
 * Stores the script function in argument slot two as the table's row-delete callback and returns
 * true; a non-function value throws at the cast.
 */
package yapl.android.api.calls.ui.table;

import yapl.android.api.YAPLTableCommandHandler;
import yapl.android.gui.YaplTable;
import yapl.js.jscnative.JSCFunction;

public class yaplTableSetRowDeleteCallback extends YAPLTableCommandHandler {

	@Override
	public Object handleCommand(Object[] args, YaplTable table) {
		JSCFunction callback = (JSCFunction) args[2];
		table.setRowDeleteCallback(callback);
		return true;
	}

}
