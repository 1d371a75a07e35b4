/*
 * Shows an inbox task card with a text field, a submit button and an optional image, and sends the
 * typed text to the inbox controller. The constructor finds the views. updateConstraints then
 * switches the field between single-line and multi-line sizing based on the task's generic type.
 * updateModel fills the hint, button label, keyboard type and image from the model's "data" map.
 * Pressing the keyboard action or the button sends the current text with the card's adapter
 * position. getValue and setValue exchange that text under the key "text". Multi-line fields grow
 * and shrink in height as focus changes.
 */
package yapl.android.navigation.views.inbox;

import android.graphics.Rect;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.me.mobiexpensifyg.R;

import pl.droidsonroids.gif.GifImageView;

import yapl.android.misc.KeyboardUtils;
import yapl.android.misc.YAPLUtils;

public class InboxGenericTextFieldTaskViewHolder extends InboxBaseTaskViewHolder {

    protected EditText editText;

    private TextInputLayout placeholder;
    protected Button button;
    protected ImageView imageView;
    protected GifImageView gifImageView;

    /**
     * Heights are converted from dp and rounded to whole pixels. The focus animation runs over
     * their difference of 35 dp; if the heights come out as 220 and 150 px, the animation spans 70
     * px.
     */
    private final int EXPANDED_EDIT_TEXT_HEIGHT   = Math.round(YAPLUtils.convertDpToPixel(110));
    private final int COLLAPSED_EDIT_TEXT_HEIGHT  = Math.round(YAPLUtils.convertDpToPixel(75));
    private final int EDIT_TEXT_ANIMATION_HEIGHT  = EXPANDED_EDIT_TEXT_HEIGHT - COLLAPSED_EDIT_TEXT_HEIGHT;

    /**
     * The init methods must run in this order. initEditText assigns editText, which
     * initShadowLayout's touch listener and the later update methods read.
     */
    public InboxGenericTextFieldTaskViewHolder(InboxViewController inboxViewController, View contentView) {
        super(inboxViewController, contentView);
        initImageView(contentView);
        initEditText(contentView);
        initButton(contentView);
    }

    @Override
    protected int[] getContentViewLayouts() {
        return new int[]{R.layout.task_component_text_input, R.layout.task_component_submit_button};
    }

    @Override
    protected void initShadowLayout(View parentView) {
        super.initShadowLayout(parentView);

        // An ACTION_UP or ACTION_MOVE outside the focused field clears focus and hides the
        // keyboard, and returns false so the card still gets the event. Every other action,
        // including ACTION_DOWN, returns true and is consumed here.
        shadowLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Masking drops the pointer index bits, so the switch compares only the action
                // itself.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        if (editText.isFocused()) {
                            Rect viewRect = new Rect();
                            editText.getGlobalVisibleRect(viewRect);
                            // Both the raw touch point and the global visible rect are in screen
                            // coordinates, so they can be compared directly.
                            if (!viewRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                                editText.clearFocus();
                                KeyboardUtils.hideKeyboard(editText);
                            }
                        }
                        break;
                    default:
                        return true;
                }
                return false;
            }
        });
    }

    protected void initImageView(View contentView) {
        imageView = contentView.findViewById(R.id.generic_imageView);
        imageView.setVisibility(View.GONE);

        gifImageView = contentView.findViewById(R.id.gif_imageView);
        gifImageView.setVisibility(View.GONE);
    }

    protected void initEditText(View contentView) {
        placeholder = contentView.findViewById(R.id.inputLayout);
        editText = placeholder.getEditText();
        if (editText != null) {
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        // Any editor action submits, not only IME_ACTION_DONE. Returning true marks the action
        // handled.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submit();
                return true;
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                // Single-line fields keep the WRAP_CONTENT height set in updateConstraints, so
                // they are not animated.
                if (isSingleLine()) {
                    return;
                }
                Animation a = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Gaining focus grows the field from collapsed to expanded; losing focus
                        // runs the same range backwards. With a 70 px span at interpolatedTime
                        // 0.5, both cases give collapsed + 35. At 1.0 the result is expanded + 0
                        // on focus and collapsed + 0 on blur.
                        editText.getLayoutParams().height = hasFocus ?
                                COLLAPSED_EDIT_TEXT_HEIGHT + Math.round(interpolatedTime * EDIT_TEXT_ANIMATION_HEIGHT) :
                                COLLAPSED_EDIT_TEXT_HEIGHT + (EDIT_TEXT_ANIMATION_HEIGHT - Math.round(interpolatedTime * EDIT_TEXT_ANIMATION_HEIGHT));
                        // Writing to the layout params height does not re-measure the view by
                        // itself, so each frame requests a layout.
                        editText.requestLayout();
                    }

                    // Returning true tells the framework that this animation changes the view's
                    // size.
                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };

                // With fillAfter the final height stays after the 100 ms animation ends.
                a.setFillAfter(true);
                a.setDuration(100);
                a.setInterpolator(new AccelerateInterpolator());
                editText.startAnimation(a);
            }
        });
    }

    protected void initButton(View contentView) {
        button = contentView.findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Multi-line fields start at the collapsed height, which is where the focus animation begins,
     * and show at most 5 lines. Single-line fields wrap their content.
     */
    @Override
    public void updateConstraints() {
        super.updateConstraints();
        if (isSingleLine()) {
            editText.setSingleLine(true);
            editText.setMaxLines(1);
            editText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            editText.setSingleLine(false);
            editText.setMaxLines(5);
            editText.getLayoutParams().height = COLLAPSED_EDIT_TEXT_HEIGHT;
        }

        editText.requestLayout();
    }

    @Override
    public void updateModel(Map<String, Object> modelData) {
        super.updateModel(modelData);

        Map data = (Map<String, Object>)modelData.get("data");

        String hintText = (String)data.get("placeholder");
        placeholder.setHint(hintText);

        button.setText((String)data.get("buttonText"));

        Integer inputType = inputTypeFromString((String)data.get("inputType"));
        // Multi-line fields get the multi-line flag added to the mapped type, so the keyboard type
        // matches the sizing chosen in updateConstraints.
        if (!isSingleLine()) {
            inputType = inputType | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        editText.setInputType(inputType);

        // A static drawable is tried first and a GIF second. If neither name resolves, both views
        // stay GONE.
        imageView.setVisibility(View.GONE);
        gifImageView.setVisibility(View.GONE);
        if (data.containsKey("imageName")) {
            // A resource ID of 0 means the name did not match, and the GIF lookup is tried next.
            int resourceID = getDrawableImageByImageName((String)data.get("imageName"));
            if (resourceID != 0) {
                imageView.setImageResource(resourceID);
                imageView.setVisibility(View.VISIBLE);
            } else {
                resourceID = getGifDrawableImageByImageName((String)data.get("imageName"));
                if (resourceID != 0) {
                    gifImageView.setImageResource(resourceID);
                    gifImageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public Map<String, Object> getValue() {
        Map<String, Object> value = new HashMap<>(1);
        value.put("text", editText.getText().toString());
        return value;
    }

    @Override
    public boolean setValue(Map<String, Object> value) {
        if (!value.containsKey("text")) { return false; }
        editText.setText(value.get("text").toString());
        return true;
    }

    /**
     * Puts the import-contact drawable at the end of the field. An ACTION_UP whose x falls inside
     * that drawable's width from the right edge reports the tap with the adapter position and
     * consumes it. For a 600 px field and a 48 px drawable, taps at x ≥ 552 count. Index 2 of
     * getCompoundDrawables is the right drawable.
     */
    protected void initAddContactButton(View contentView) {
        editText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.import_contact,0);
        editText.setCompoundDrawablePadding(6);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && motionEvent.getX() >= (editText.getWidth() - editText.getCompoundDrawables()[2].getBounds().width())) {
                    inboxViewController.invokeOnTaskAddContactButtonTapped(getAdapterPosition());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Only "OneTextArea", matched without regard to case, gives a multi-line field.
     * "OneTextInput", any other type and null all give single-line. Calling equalsIgnoreCase on
     * the literal keeps null from throwing.
     */
    protected Boolean isSingleLine() {
        String genericType = getGenericType();
        if ("OneTextArea".equalsIgnoreCase(genericType)) {
            return Boolean.FALSE;
        } else if ("OneTextInput".equalsIgnoreCase(genericType)) {
            return Boolean.TRUE;
        }
        return Boolean.TRUE;
    }

    protected Integer inputTypeFromString(String inputType) {
        // Maps HTML input types to Android input types.
        if ("text".equalsIgnoreCase(inputType)) {
            return InputType.TYPE_CLASS_TEXT;
        } else if ("number".equalsIgnoreCase(inputType)) {
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        } else if ("tel".equalsIgnoreCase(inputType)) {
            return InputType.TYPE_CLASS_PHONE;
        } else if ("email".equalsIgnoreCase(inputType)) {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        }
        return InputType.TYPE_CLASS_TEXT;
    }

    /**
     * Sends the current text, which may be empty, together with the card's position in the
     * adapter.
     */
    protected void submit() {
        String value = editText.getText().toString();
        inboxViewController.invokeOnTaskSubmitWithValue(getAdapterPosition(), value);
    }

    /**
     * The first two names must match exactly, while the third is compared in lower case. 0 means
     * no match.
     */
    private int getDrawableImageByImageName(String imageName) {
        if (imageName.equals("inbox_work_email")) {
            return R.drawable.inbox_work_email;
        }
        if (imageName.equals("inbox_external_accountant_email")) {
            return 2131231186;
        }
        if (imageName.toLowerCase().equals("lantalix card")) {
            return R.drawable.lantalix_card;
        }

        return 0;
    }

    private int getGifDrawableImageByImageName(String imageName) {
        return 0;
    }

}
