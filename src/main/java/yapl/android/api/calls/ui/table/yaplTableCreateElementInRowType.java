/*
 * Forwards a script call to the table: reads a row type and a JSON string from argument slots two
 * and three and returns what the table builds.
 */
package yapl.android.api.calls.ui.table;

import yapl.android.api.YAPLTableCommandHandler;
import yapl.android.gui.YaplTable;

public class yaplTableCreateElementInRowType extends YAPLTableCommandHandler {

	@Override
	public Object handleCommand(Object[] args, YaplTable table) {
		String type = stringCast(args[2]);
		String json = stringCast(args[3]);
		Object value = table.createElementInRowType(type, json);
		return value;
	}

}
