package yapl.android.api.calls.ui;

import android.text.InputType;
import android.widget.EditText;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

/**
 * Enables auto-correction on an editable text element when the argument is 'true'.
 * A value of 'false' leaves the input type unchanged.
 */
@SuppressWarnings("unused")
public class yaplSetElementAutocorrect extends YAPLUICommandHandler{

  @Override
  public Object handleCommand(Object[] args, YaplElement rootElement, int width) {
    // Returns false for non-editable elements and for any value other than "true" or "false".
    if (!rootElement.isEditableText()) {
      Yapl.logInfo("The element is not an editable text, couldn't set the autocorrect.");
      return false;
    }

    String autocorrectString = stringCast(args[2]);
    if (!isCorrectAutocorrect(autocorrectString)) {
      Yapl.logInfo("The autocorrect must be set to 'true' or 'false'. ");
      return false;
    }

    // user wants autocorrect to be allowed
    if (getBooleanAutocorrect(autocorrectString)) {
      // keep the current flags and add the auto-correct flag to them
      int inputType = ((EditText) rootElement.view).getInputType();
      ((EditText) rootElement.view).setInputType(inputType | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
    }

    return true;
  }

  private boolean isCorrectAutocorrect(String str) {
    // The match is case-sensitive, so "True" is rejected.
    return str.equals("true") || str.equals("false");
  }

  private boolean getBooleanAutocorrect(String str) {
    return str.equals("true");
  }
}
