package yapl.android.api;

import yapl.android.gui.YaplElement;
import yapl.android.gui.YaplTable;

/**
 * Base class for API function handling that must act on a table.
 * Note: the handleCommand (...) function of this class must not be overridden.
 *       instead, implement the other handleCommand (...)
 */
public abstract class YAPLTableCommandHandler extends YAPLUICommandHandler {

    /**
     * A null element is logged and yields null. The view is cast to YaplTable, so a non-table
     * element throws ClassCastException.
     */
    @Override
    public Object handleCommand(Object[] args, YaplElement element, int elementId) {
        if (element == null) {
            logAlert("Method called with invalid element " + elementId);
            return null;
        }

        return handleCommand(args, (YaplTable) element.view);
    }

    /**
     * This method must be overriden to implement the API function logic.
     * @param args
     * All arguments provided by the yaplCall function.
     * @param table
     * The YaplTable on which the action should be applied
     * @return An object which will be returned to the yaplCall function.
     */
    public abstract Object handleCommand (Object[] args, YaplTable table);
}
