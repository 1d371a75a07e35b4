/*
 * Shows a dialog for a script command and reports the user's choice through a JS callback. More
 * than two button labels give a list dialog. Otherwise an AlertDialog is built as a plain notice,
 * a two-way question or a text-input prompt. A static list of weakly held dialogs, keyed by
 * message, blocks a second prompt with the same message while the first is still showing. Each
 * shown dialog is added to that list, and entries whose dialogs have been collected are pruned at
 * the next check.
 */
package yapl.android.api.calls;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.gui.YaplListDialog;
import yapl.android.misc.JsonHelper;
import yapl.android.misc.KeyboardUtils;
import yapl.android.misc.YAPLUtils;
import yapl.js.jscnative.JSCFunction;

@SuppressWarnings("unused")
public class yaplShowPrompt extends YAPLCommandHandler {
    /**
     * Matched case-insensitively against the "type" text option; any value other than the
     * multiline or password type gives a plain one-line field.
     */
    private static final String PROMPT_FIELD_TYPE_TEXT      = "type_text";
    private static final String PROMPT_FIELD_TYPE_PASSWORD  = "type_password";
    private static final String PROMPT_FIELD_TYPE_MULTILINE = "type_multiline";

    /**
     * Computed once when the class is initialized.
     */
    private static final int EDIT_TEXT_HORIZONTAL_MARGIN = Math.round(YAPLUtils.convertDpToPixel(20));

    // to avoid some same prompts (for example, showing the two same connection failed messages) to be displayed before the next one is closed,
    // we will save the ones that are already shown, in an internal list.
    private static LinkedList<DialogReferenceEntry> dialogs = new LinkedList<>();

    /**
     * Reads args[1] as the title, args[2] as the message, args[3] as the callback, args[4] as the
     * text options object and args[5] as a JSON array string of button labels. Returns null when
     * no prompt is shown, false when the labels fail to parse, and true once a dialog is shown.
     */
    public Object handleCommand(Object[] args) {
        // A dialog needs a live activity window, so a missing, finishing or destroyed activity
        // stops the command before anything is built.
        if (Yapl.getActivity() == null || Yapl.getActivity().isDestroyed() || Yapl.getActivity().isFinishing()) {
            logAlert("YAPL activity is finishing or is already destroyed, so YAPL can't display a prompt");
            return null;
        }

        final String title = stringCast(args[1]);
        final String message = stringCast(args[2]);
        final JSCFunction callback = (JSCFunction) args[3];

        // Prevent showing same alerts at the same time.
        if (isDialogAlreadyPresented(message)) {
            // Only the message text is compared, so the same message under a different title or
            // with other buttons is still suppressed.
            logAlert("Not presenting alert since another with the same message is already presented");
            return null;
        }

        final String buttonTextsStr = args[5] == null ? null : stringCast(args[5]);
        String[] buttonTexts = null;
        String yesText = null;
        String noText = null;
        int buttonCount = 0;

        if (buttonTextsStr != null) {
            JSONArray buttonTextsArray = null;
            try {
                buttonTextsArray = new JSONArray(buttonTextsStr);
            } catch (JSONException e) {
                Yapl.logAlert("Error parsing buttonTexts " + e.getMessage());
                // A malformed labels string aborts the whole prompt with false, while the other
                // refusals return null.
                return false;
            }
            buttonCount = buttonTextsArray.length();
            buttonTexts = new String[buttonCount];
            for (int i = 0; i < buttonCount; i++) {
                try {
                    // If a label fails to read, its slot stays null but still counts toward
                    // buttonCount.
                    buttonTexts[i] = buttonTextsArray.getString(i);
                } catch (JSONException e) {
                    Yapl.logAlert("Couldn't parse buttonText, not adding to prompt.");
                }
            }

            // If more than 2 buttons are supplied, use a list dialog
            if (buttonCount > 2) {
                // The list path returns before args[4] is read, so text options are ignored when
                // there are three or more labels.
                YaplListDialog listDialog = new YaplListDialog(Yapl.getActivity());
                listDialog.setTitle(title);
                listDialog.setOptionList(buttonTexts);
                listDialog.setMessage(message);
                listDialog.setCallback(callback);
                listDialog.show();
                // Tracked so that the same message is suppressed while this dialog is showing.
                dialogs.add(new DialogReferenceEntry(listDialog, message));

                return true;
            }
            // For example, ["Retry","Quit"] gives yesText "Retry" and noText "Quit", while ["Got
            // it"] leaves noText null.
            if (buttonCount >= 1)
                yesText = buttonTexts[0];
            if (buttonCount == 2)
                noText = buttonTexts[1];
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(Yapl.getActivity()).setTitle(title).setMessage(message);

        EditText input = null;

        if (args.length >= 3 && args[4] != null) {
            try {
                // A parse failure only logs, leaving input null, so the dialog falls back to a
                // variant without a text field.
                input = addEditTextToDialog(builder, JsonHelper.toMap(jsonObjectCast(args[4])));
            } catch (JSONException e) {
                Yapl.logAlert("Unable to parse the 'textOptions' argument: " + e.getMessage());
                e.printStackTrace();
            }
        }

        builder.setIcon(android.R.drawable.ic_dialog_info);
        // The variant is chosen from the callback and the input: a callback without input gives a
        // question, no callback and no input gives a notice, and any input gives an input prompt.
        if (callback != null && input == null) {

            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Maps Android's button constants to script indices: positive becomes 0 and
                    // negative becomes 1; any other value passes through unchanged.
                    if (which == DialogInterface.BUTTON_NEGATIVE)
                        which = 1;
                    else if (which == DialogInterface.BUTTON_POSITIVE)
                        which = 0;
                    Yapl.callJSFunction(callback, which);
                }
            };

            // YES button
            if (yesText == null)
                yesText = "Yes";
            builder.setPositiveButton(yesText, clickListener);

            // NO button; the default one only dismisses the dialog
            if (buttonTextsStr == null || buttonCount > 1) {
                // A negative button appears when no labels were given, or when exactly two were.
                // Its default "No" has no listener, so it only dismisses without calling the
                // script. A single label or "[]" shows the positive button alone.
                builder.setNegativeButton(noText != null ? noText : "No", noText != null ? clickListener : null);
            }

            // CANCEL (BACK button for Android)
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Back or an outside tap reports 1, the same index as the negative button.
                    Yapl.callJSFunction(callback, 1);
                }
            });
        }
        // Alert prompt - only callback
        else if (input == null) {
            // OK button
            if (yesText == null)
                yesText = "Ok";
            // With a null listener, the OK button only dismisses the dialog and nothing is
            // reported.
            builder.setPositiveButton(yesText, null);
        }
        // Input prompt - prompt with text input
        else {
            // A final copy is needed so the anonymous listener can capture the field.
            final EditText finalInput = input;
            final DialogInterface.OnClickListener onOKListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reports true together with the entered text.
                    Yapl.callJSFunction(callback, true, finalInput.getText().toString());
                }
            };
            final DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reports false with an empty string.
                    Yapl.callJSFunction(callback, false, "");
                }
            };

            // Positive (OK) button
            if (yesText == null)
                yesText = "Ok";
            builder.setPositiveButton(yesText, onOKListener);

            // Negative (cancel) button
            if (buttonTextsStr == null || buttonCount > 1) {
                if (noText == null)
                    noText = "Cancel";
                // As with the question variant, a single supplied label means there is no negative
                // button.
                builder.setNegativeButton(noText, onCancelListener);
            }

            // CANCEL (BACK button for Android)
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Back reports only false, with no text argument, unlike the Cancel button,
                    // which also passes "".
                    Yapl.callJSFunction(callback, false);
                }
            });
        }

        AlertDialog alertDialog = builder.show();
        // Recorded only after show, so a duplicate check run while this dialog is open finds it.
        dialogs.add(new DialogReferenceEntry(alertDialog, message));

        // focus text input element and open the keyboard
        if (input != null)
            focusEditText(input);

        return true;
    }

    /**
     * Builds the text field from the "placeholderText", "text" and "type" options and wraps it in
     * a FrameLayout set as the dialog's view. The field is returned so the caller can read its
     * text and focus it.
     */
    private EditText addEditTextToDialog(AlertDialog.Builder builder, Map<String, Object> optionsMap) {
        EditText input = new EditText(builder.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin  = lp.rightMargin = EDIT_TEXT_HORIZONTAL_MARGIN;
        input.setLayoutParams(lp);

        if (optionsMap.containsKey("placeholderText"))
            input.setHint(((String) optionsMap.get("placeholderText")));

        // A missing "text" option starts the field empty.
        input.setText(optionsMap.containsKey("text") ? (String) optionsMap.get("text") : "");

        String type = optionsMap.containsKey("type") ? (String) optionsMap.get("type") : PROMPT_FIELD_TYPE_TEXT;
        boolean isMultiline = type.equalsIgnoreCase(PROMPT_FIELD_TYPE_MULTILINE);
        // The multiline type gets the multi-line input flag and is shown three lines tall; every
        // other type stays on a single line.
        int inputType = isMultiline ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE :
                InputType.TYPE_CLASS_TEXT;

        if (isMultiline) {
            input.setSingleLine(false);
            input.setLines(3);
        }
        else {
            input.setSingleLine();
            input.setMaxLines(1);
        }

        // For example, "TYPE_PASSWORD" matches case-insensitively and gives TYPE_CLASS_TEXT
        // combined with TYPE_TEXT_VARIATION_PASSWORD, which masks the entered text.
        if (!isMultiline && type.equalsIgnoreCase(PROMPT_FIELD_TYPE_PASSWORD))
            inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;

        input.setInputType(inputType);

        // Wrapping the field in a FrameLayout lets its FrameLayout.LayoutParams margins apply
        // inside the dialog.
        FrameLayout container = new FrameLayout(builder.getContext());
        container.addView(input);
        builder.setView(container);
        input.requestLayout();
        return input;
    }

    /**
     * Walks the tracked dialogs, collects entries whose dialog has been garbage-collected and
     * removes them after the loop rather than mid-iteration. Returns true if any remaining dialog
     * is showing with an equal message. Dismissed dialogs that have not yet been collected stay
     * listed but do not count.
     */
    private boolean isDialogAlreadyPresented(final String message) {
        List<DialogReferenceEntry> removingList = new ArrayList<>(dialogs.size());
        boolean isOtherDialogPresented = false;

        for (int i = 0; i < dialogs.size(); i++) {
            DialogReferenceEntry dialogEntry = dialogs.get(i);
            Dialog dialog = dialogEntry.dialogWeakReference.get();
            if (dialog == null) {
                removingList.add(dialogEntry);
                continue;
            }

            if (dialog.isShowing() && dialogEntry.message.equals(message))
                isOtherDialogPresented = true;
        }
        dialogs.removeAll(removingList);
        return isOtherDialogPresented;
    }

    /**
     * Focus and keyboard are requested through YAPLUtils.runOnUiThread with a 200 delay rather
     * than immediately after show.
     */
    private void focusEditText(final EditText editText) {
        // focusing input and showing soft keyboard is done in the UI thread after a short delay
        YAPLUtils.runOnUiThread(new Runnable() {
            public void run() {
                editText.requestFocus();
                KeyboardUtils.showKeyboard(editText);
            }
        }, 200);
    }

    /**
     * Holds the dialog weakly so the static list does not keep closed dialogs alive; the message
     * is kept strongly for the duplicate comparison.
     */
    private static class DialogReferenceEntry {
        WeakReference<Dialog> dialogWeakReference;
        String message;

        DialogReferenceEntry(Dialog dialog, String message) {
            this.dialogWeakReference = new WeakReference<>(dialog);
            this.message = message;
        }
    }
}
