/*
 * Asks the target element to resize itself to fit its text, then returns true without checking the
 * result.
 */
package yapl.android.api.calls.ui;

import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

/**
 * Resizes the element according to its text.
 */
@SuppressWarnings("unused")
public class yaplResizeElementAccordingToText extends YAPLUICommandHandler {
  public Object handleCommand(Object[] args, YaplElement rootElement, int width) {
    rootElement.resizeAccordingToText();
    return true;
  }
}
