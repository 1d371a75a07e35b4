package yapl.android.api.calls.ui;

import android.view.View;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.misc.KeyboardUtils;

/**
 * Clears the focus of the currently focused view and hides the keyboard.
 * Returns false if there is no activity or no focused view.
 */
@SuppressWarnings("unused")
public class yaplResignFirstResponders extends YAPLCommandHandler
{

  @Override
  public Object handleCommand(Object[] args)
  {
    if (Yapl.getActivity() == null)
      return false;
    // Only focus inside the activity's own window is found; a dialog's field is not.
    View currentFocusedView = Yapl.getActivity().getCurrentFocus();
    if (currentFocusedView == null)
      return false;
    currentFocusedView.clearFocus();
    return KeyboardUtils.hideKeyboard(currentFocusedView);
  }
}
