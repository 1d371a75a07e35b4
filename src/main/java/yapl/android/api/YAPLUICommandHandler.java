package yapl.android.api;

import yapl.android.Yapl;
import yapl.android.gui.YaplElement;

/**
 * Base class for API functions that can act on UI elements.
 * Note: the handleCommand (...) function of this class must not be overridden.
 *       Instead, implement the other handleCommand (...)
 */
public abstract class YAPLUICommandHandler extends YAPLCommandHandler
{
    /**
     * This value is passed on when requiresElement() is false, and element is then null.
     */
    protected final static int INVALID_ELEMENT_ID = -1;

    @Override
    public Object handleCommand(Object[] args)
    {
        int elementId = INVALID_ELEMENT_ID;
        YaplElement element = null;

        // args[1] must be a Number. intCast truncates it, so 3.7 looks up element 3.
        if (requiresElement()) {
            if (args.length < 2) {
                logAlert("No elementID provided");
                return null;
            }

            Object value = args[1];

            if ((value instanceof Number)) {
                elementId = intCast(value);

                // Id 0 is reserved for the root container and is not looked up in the element
                // manager.
                if (elementId == 0) {
                    // the main container
                    element = Yapl.getActivity().getRootContainer();
                } else {
                    element = Yapl.getInstance().getElementManager().getElement(elementId);
                }

                if (element == null) {
                    logAlert("Could not find element: " + elementId);
                    return null;
                }

            } else {
                logAlert("Provided element ID is not a number, aborting YAPL call");
                return null;
            }
        }

        return handleCommand(args, element, elementId);
    }

    /**
     * Depending on implementation, element may be a null value
     */
    public abstract Object handleCommand (Object[] args, YaplElement element, int elementId);

    /**
     * To override in a subclass to inform elementId is not a required argument for this API call.
     */
    protected boolean requiresElement() {
        return true;
    }
}
