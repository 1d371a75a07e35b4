/*
 * Shows an inbox task card for setting a password, with a password field, a confirmation field,
 * tips text and a bulleted list. The button and the Done action on the confirmation field both
 * send a JSONObject holding both entries to the inbox controller. updateModel shows the message in
 * the title with emails bolded, hides the separate message view, and fills the hints, button
 * label, tips and list from the model.
 */
package yapl.android.navigation.views.inbox;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;

public class InboxSetPasswordTaskViewHolder extends InboxBaseTaskViewHolder{
    private EditText editText;
    private TextInputLayout placeholder;
    private EditText confirmEditText;
    private TextInputLayout confirmPlaceholder;
    private Button button;
    private TextView list;
    private TextView passwordTips;

    public InboxSetPasswordTaskViewHolder(InboxViewController inboxViewController, View contentView) {
        super(inboxViewController, contentView);

        placeholder = contentView.findViewById(R.id.passwordInputLayout);
        confirmPlaceholder = contentView.findViewById(R.id.passwordConfirmInputLayout);

        editText = contentView.findViewById(R.id.passwordInput);
        confirmEditText = contentView.findViewById(R.id.passwordConfirmInput);

        list = contentView.findViewById(R.id.list);
        passwordTips = contentView.findViewById(R.id.passwordTips);

        // NEXT on the first field moves on to the confirmation field, and only the confirmation
        // field's action submits.
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        confirmEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        confirmEditText.setOnEditorActionListener((v, actionId, event) -> {
            submit();
            return true;
        });

        initButton(contentView);
    }

    @Override
    protected int[] getContentViewLayouts() {
        return new int[]{R.layout.task_component_password_input, R.layout.task_component_submit_button};
    }

    /**
     * Empty fields are sent as empty strings. If a put fails, the error is logged and the object
     * is still sent with whatever was set.
     */
    private void submit() {
        String value = editText.getText().toString();
        String confirmValue = confirmEditText.getText().toString();

        JSONObject password = new JSONObject();

        try {
            password.put("password", value);
            password.put("passwordConfirmation", confirmValue);
        }catch (JSONException exception) {
            Yapl.logAlert("Error occurred setting json values for password view holder: " + exception.getLocalizedMessage());
        }

        inboxViewController.invokeOnTaskSubmitWithValue(getAdapterPosition(), password);
    }

    private void initButton(View contentView) {
        button = contentView.findViewById(R.id.button);
        button.setOnClickListener(v -> submit());
    }

    /**
     * Each item becomes a bullet-prefixed line, and trim removes the trailing newline. For
     * example, ["a", "b"] yields bullet a, a newline, then bullet b. The span indents lines after
     * the first of each paragraph by 10 px and leaves the first line at 0. A null list throws; an
     * empty list clears the text.
     */
    private void createListTextView(ArrayList<String> list) {
        StringBuilder myBuilder = new StringBuilder();
        for (String eachstring : list) {
            String prefix = "\u2022\uFE0E ";
            myBuilder.append(prefix).append(eachstring).append("\n");
        }
        String stringList = myBuilder.toString().trim();
        LeadingMarginSpan.Standard bullet = new LeadingMarginSpan.Standard( 0, 10);
        SpannableString historyList = new SpannableString(stringList);
        historyList.setSpan(bullet, 0, stringList.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.list.setText(historyList);
    }

    @Override
    public void updateModel(Map<String, Object> modelData) {
        super.updateModel(modelData);
        // "message" comes from the parameter map, while the other keys are read from
        // this.modelData.
        String messageTop = (String) modelData.get("message");
        contentTitle.setText(this.boldifyEmails(messageTop));
        contentTitle.setVisibility(View.VISIBLE);
        message.setVisibility(View.GONE);

        placeholder.setHint((String) this.modelData.get("placeholder"));
        confirmPlaceholder.setHint((String) this.modelData.get("confirmPlaceholder"));
        button.setText((String) this.modelData.get("buttonText"));
        passwordTips.setText((String) this.modelData.get("passwordTips"));
        ArrayList<String> history_list = (ArrayList<String>) this.modelData.get("list");
        createListTextView(history_list);
    }

    @Override
    protected Boolean shouldCombineTitleAndMessage() {
        return Boolean.FALSE;
    }
}
