/*
 * Reads a separator height from slot two, builds an RGBA colour from slots three and four through
 * YAPLUtils, then applies both to the table and returns null.
 */
package yapl.android.api.calls.ui.table;

import yapl.android.api.YAPLTableCommandHandler;
import yapl.android.gui.YaplTable;
import yapl.android.misc.YAPLUtils;

public class yaplTableSetSeparatorAttributes extends YAPLTableCommandHandler {

	@Override
	public Object handleCommand(Object[] args, YaplTable table) {
		int separatorHeight = intCast(args[2]);
		int separatorColor = YAPLUtils.getRGBAColorFromJSValues(args[3], args[4]);
		table.setSeparatorHeight(separatorHeight);
		table.setSeparatorColor(separatorColor);
		return null;
	}
	
	/**
	 * Reports five as the minimum argument count, which covers slot four, the highest slot read.
	 */
	@Override
	public int getMinArgumentCount() {
		return 5;
	}

}
