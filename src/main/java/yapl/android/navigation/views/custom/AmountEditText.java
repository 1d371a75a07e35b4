/*
 * Compound amount field: a prefix label shows the currency symbol with any minus sign, and an
 * EditText holds only the unsigned digits. The text watcher enforces the decimal limit, turns a
 * typed "-" into a flip of the label's sign, and reports the signed value to the listener. The
 * focus listener blanks zero amounts on entry and reports the signed value. Keyboard Next moves
 * focus to the next focusable view below inside the enclosing RecyclerView.
 */
package yapl.android.navigation.views.custom;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.me.mobiexpensifyg.R;

import yapl.android.misc.KeyboardUtils;
import yapl.android.misc.TypefaceUtils;
import yapl.android.misc.YAPLUtils;

/**
 * Class that handles validation for input of an amount.
 */
public class AmountEditText extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Starts at 0, so a decimal point is rejected until setDecimalPlaces raises it.
     */
    private int decimalPlaces = 0;
    private boolean allowNegativeValues;

    private AmountEditTextListener amountEditTextListener;

    /**
     * Snapshot taken in beforeTextChanged; revertChange restores it when an edit is refused.
     */
    private String textBeforeEdit = "";

    public EditText textField;
    public TextView prefixLabel;

    public AmountEditText(Context context) {
        super(context);

        setupAmountFieldComponent();
    }

    public AmountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupAmountFieldComponent();
    }

    public AmountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupAmountFieldComponent();
    }

    public interface AmountEditTextListener {

        void onTextChange(String text);
        void onFocusChange(boolean hasFocus, String fieldValue);
    }

    public void setAmountEditTextListener(AmountEditTextListener listener) {

        amountEditTextListener = listener;
    }

    public void setDecimalPlaces(int places) {

        decimalPlaces = places;
        updateInputType();
    }

    public void setAllowNegativeValues(boolean value) {

        allowNegativeValues = value;
        updateInputType();
    }

    public void updateAmount(String currencySymbol, String amountString) {

        // Example: ("$", "-12.50") puts "12.50" in the field and "-$" in the label. The setText
        // call reaches onTextChanged, which returns early unless the field has focus.
        boolean isAmountNegative = amountString.startsWith("-");
        String value = isAmountNegative ? amountString.substring(1) : amountString;
        String newCurrencySymbol = isAmountNegative ? "-" + currencySymbol : currencySymbol;

        textField.setText(value, TextView.BufferType.EDITABLE);
        prefixLabel.setText(newCurrencySymbol);
    }

    private void setupAmountFieldComponent() {

        inflate(getContext(), R.layout.amount_edit_text, this);
        textField = findViewById(R.id.edit_text);
        prefixLabel = findViewById(R.id.currency_symbol_text_view);

        // Must follow the findViewById calls, because it updates textField's input type;
        // decimalPlaces is still 0 here, so no decimal flag is set yet.
        setAllowNegativeValues(true);

        // Setup view styling.
        textField.setTypeface(TypefaceUtils.Companion.getTypefaceRegular());

        textField.addTextChangedListener(this);
        textField.setOnFocusChangeListener(this);

        textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                // Only the Next action is consumed; every other action returns false and gets the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    handleKeyboardNextButton();
                    return true;
                }

                return false;
            }
        });
    }

    private void handleKeyboardNextButton() {

        YAPLUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Move focus to next EditText if available and clear focus on current EditText.
                RecyclerView recyclerView = YAPLUtils.findUIElementReverse(textField, RecyclerView.class);
                // Searches downward from the field within the RecyclerView that
                // YAPLUtils.findUIElementReverse returns; a missing or disabled target makes the
                // field drop focus and hide the keyboard instead.
                View nextEditText = FocusFinder.getInstance().findNextFocus(recyclerView, textField, View.FOCUS_DOWN);

                if (nextEditText != null && nextEditText.isEnabled()) {
                    nextEditText.requestFocus();
                } else {
                    textField.clearFocus();
                    KeyboardUtils.hideKeyboard(textField);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        textBeforeEdit = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // Ignores text set while the field is unfocused, such as updateAmount's programmatic
        // updates.
        if (!textField.hasFocus()) {
            return;
        }

        String amountString = textField.getText().toString();

        int selectionStart = textField.getSelectionStart();

        // Do not allow change if no decimal spots exist and user tries to enter a decimal point.
        if (decimalPlaces == 0 && amountString.contains(".")) {
            revertChange(selectionStart);
            return;
        }

        // Limit input to appropriate amount of decimals if user tries to input more than currency allows
        if (amountString.contains(".") && amountString.indexOf(".") < amountString.length() - (decimalPlaces + 1)) {

            amountString = amountString.substring(0, amountString.indexOf(".") + (decimalPlaces + 1));
            textField.setText(amountString, TextView.BufferType.EDITABLE);

            textField.setSelection(selectionStart <= textField.getText().length() ?
                    selectionStart : textField.getText().length());
        }

        // The field never keeps a "-". With negatives allowed, the label's sign flips and the
        // previous text is restored; otherwise the edit is simply reverted.
        if (amountString.contains("-")) {

            if (!allowNegativeValues) {
                revertChange(selectionStart);
                return;
            }

            flipAmountSign();
            revertChange(selectionStart);
            return;
        }

        formatAmountAndSubmit(amountString);
    }

    private void revertChange(int selectionStart) {

        textField.setText(textBeforeEdit, TextView.BufferType.EDITABLE);
        // Puts the cursor one place left of its position after the insertion, where the refused
        // character was typed, or at the end if that lies beyond the restored text. setText
        // re-enters onTextChanged with the restored text, which passes the checks and is reported,
        // so after a sign flip the listener receives the amount with its new sign.
        textField.setSelection(selectionStart <= textField.getText().toString().length() ? selectionStart - 1 :
                textField.getText().toString().length());
    }

    @Override
    public void afterTextChanged(Editable editable) {}

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        String amountString = textField.getText().toString();
        // Computed before any blanking below, so the listener gets the value that was shown when
        // focus changed.
        String amountStringWithPrefix = prefixLabel.getText().toString().startsWith("-") ? "-" + amountString : amountString;

        try {
            // On gaining focus, a zero value such as "0" or "0.00" is cleared so the user starts
            // typing on an empty field.
            if (hasFocus && !amountString.isEmpty() && Float.valueOf(amountString) == 0) {
                textField.setText("", TextView.BufferType.EDITABLE);
            }
        } catch (NumberFormatException e) {
            // Text that is not a number, such as a lone ".", is left as typed.
        }

        if (amountEditTextListener != null) {

            // The listener call is posted through YAPLUtils.runOnUiThread instead of running
            // inline.
            YAPLUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    amountEditTextListener.onFocusChange(hasFocus, amountStringWithPrefix);
                }
            });
        }
    }

    private void formatAmountAndSubmit(String amountString) {

        // Check for and add the negative symbol if applicable
        if (prefixLabel.getText().toString().startsWith("-")) {
            // The sign lives in the label, so it is added back here; with label "-$" and field
            // "5", the listener receives "-5".
            amountString = "-" + amountString;
        }

        if (amountEditTextListener != null) {
            amountEditTextListener.onTextChange(amountString);
        }
    }

    private void flipAmountSign() {

        // Toggles a leading "-" on the label: "-$" becomes "$", and "$" becomes "-$".
        if (prefixLabel.getText().toString().startsWith("-")) {
            prefixLabel.setText(prefixLabel.getText().toString().substring(1));
        } else {
            prefixLabel.setText("-" + prefixLabel.getText());
        }
    }

    private void updateInputType() {

        // Example: negatives allowed with two decimal places gives NUMBER | SIGNED | DECIMAL; with
        // no negatives and 0 places, only NUMBER.
        int inputType = allowNegativeValues ?
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED :
                InputType.TYPE_CLASS_NUMBER;

        inputType = decimalPlaces > 0 ?
                inputType | InputType.TYPE_NUMBER_FLAG_DECIMAL :
                inputType;

        textField.setInputType(inputType);
    }
}
