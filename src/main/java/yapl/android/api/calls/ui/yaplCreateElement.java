package yapl.android.api.calls.ui;

import android.view.ViewGroup;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplContainer;
import yapl.android.gui.YaplElement;

/**
 * Creates an element of a given type, with a given parent, and returns the
 * ID of the element
 */
@SuppressWarnings("unused")
public class yaplCreateElement extends YAPLUICommandHandler
{

	/**
	 * args[1] is the parent ID, where 0 means the activity's root container. args[2] is the type
	 * and args[3] the element type. Returns the new ID, or null if creation fails.
	 */
	@Override
	public Object handleCommand(Object[] args, YaplElement rootElement, int width)
	{
		int parentID = intCast(args[1]);
		String type = stringCast(args[2]);
		String elementType = stringCast(args[3]);
		YaplElement parentElement;
		if (parentID == 0) // Means the layout is the default layout of the activity
		{
			parentElement = Yapl.getActivity().getRootContainer();
		}
		else
		{
			// This can be null for an unknown ID; the element then goes into the root container
			// below.
			parentElement = Yapl.getInstance().getElementManager().getElement(parentID);
		}

		YaplElement newElement = Yapl.getInstance().getElementManager().createElement(type, elementType);
		if (newElement == null)
		{
			logAlert("Couldn't create element of type " + type);
			return null;
		}
    // A View can have only one parent, so it is detached first or addView would throw.
    if (newElement.view.getParent() != null) {
      ((android.view.ViewGroup) newElement.view.getParent()).removeView(newElement.view);
    }
		// Table elements are returned without being attached to any parent.
		if (elementType.equals("tableElement"))
		{
			return newElement.id;
		}
		// sanity check for the case where the parent has been destroy on the gui side
		else
		{
			YaplContainer rootContainer = Yapl.getActivity().getRootContainer();
			if (parentElement == null)
				rootContainer.addElement(newElement);
			else if (parentElement instanceof YaplContainer)
				((YaplContainer) parentElement).addElement(newElement);
			else if (parentElement.view instanceof ViewGroup)
			{
        ((ViewGroup) parentElement.view).addView(newElement.view);
				// Adding to a bare ViewGroup bypasses addElement, so root and parent are set here.
				newElement.setRootContainer(rootContainer);
				newElement.setParentElement(parentElement);
			}
			else
			{
				logAlert("Couldn't find an appropriate parent container for element " + type + ", parentID " + parentID);
				// The element exists but stays unattached, and its ID is still returned.
				return newElement.id;
			}
		}
		return newElement.id;
	}

	@Override
	protected boolean requiresElement()
	{
		return false;
	}

}
