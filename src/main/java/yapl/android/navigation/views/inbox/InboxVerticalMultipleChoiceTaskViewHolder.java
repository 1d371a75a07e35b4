/*
 * Shows a task's options as a full-width vertical list where each row has a title, an optional
 * subtitle, an icon chosen by the option's value, and a checkmark. updateModel clears activeIndex
 * before the parent rebuilds the options, so updateOption can record the tag of the row whose
 * value matches selectedValue. While a value is selected, every other row is grayed out.
 * onOptionClicked uses the recorded index to animate selection and deselection, then passes the
 * click to the parent.
 */
package yapl.android.navigation.views.inbox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import android.util.Size;
import yapl.android.misc.YAPLUtils;

public class InboxVerticalMultipleChoiceTaskViewHolder extends InboxGenericMultipleChoiceTaskViewHolder {

    /**
     * Position of the selected row in optionsContainer, or -1 when none; taken from the row's tag
     * in updateOption and from the click index in onOptionClicked.
     */
    private int activeIndex;
    /**
     * Static, so one copy is shared by all holders and filled once. Values absent from it get no
     * icon.
     */
    private static Map<String, Integer> optionImageMap = new HashMap<String, Integer>();

    static {
        optionImageMap.put("receiveExpenses", R.drawable.inbox_collect);
        optionImageMap.put("controlExpenses", R.drawable.inbox_control);
        optionImageMap.put("add", 2131231178);
        optionImageMap.put("retry", 2131231217);
        optionImageMap.put("update", 2131231163);
        optionImageMap.put("accountingYes", R.drawable.inbox_accounting_sync);
        optionImageMap.put("accountingNo", R.drawable.inbox_accounting_none);
        optionImageMap.put("externalAccountantYes", 2131231189);
        optionImageMap.put("externalAccountantNo", 2131231188);
        optionImageMap.put("reimburseYes", 2131231185);
        optionImageMap.put("reimburseManual", 2131231183);
        optionImageMap.put("reimburseNo", 2131231184);
        optionImageMap.put("reviewNo", R.drawable.inbox_review_none);
        optionImageMap.put("reviewSome", R.drawable.inbox_review_some);
        optionImageMap.put("reviewAll", R.drawable.inbox_review_all);
        optionImageMap.put("yes", 2131231189);
        optionImageMap.put("no", 2131231188);
        optionImageMap.put("upgrade", 2131231218);
        optionImageMap.put("resend", R.drawable.inbox_invite);
        optionImageMap.put("cancel", 2131231188);
        optionImageMap.put("disableBillable", R.drawable.inbox_billable_disable);
        optionImageMap.put("nonBillable", R.drawable.inbox_billable_not_default);
        optionImageMap.put("billable", R.drawable.inbox_billable_default);
    }

    public InboxVerticalMultipleChoiceTaskViewHolder(InboxViewController inboxViewController, View itemView) {
        super(inboxViewController, itemView);
    }

    @Override
    public void updateModel(Map<String, Object> taskModel) {
        // Reset before the parent rebuilds, so an index left from an earlier task does not survive
        // when no option of the new model matches selectedValue.
        this.activeIndex = -1;

        super.updateModel(taskModel);
    }

    @Override
    protected void updateOption(View option, Map<String, Object> taskOptionModel) {

        String title = (String) taskOptionModel.get("text");
        String subtitle = (String) taskOptionModel.get("description");
        // The match ignores case. A null selectedValue means nothing is highlighted and nothing is
        // grayed.
        boolean isSelectedOption = this.selectedValue != null && this.selectedValue.equalsIgnoreCase((String) taskOptionModel.get("value"));

        ImageView image = option.findViewById(R.id.taskOptionImage);
        TextView titleTextView = (TextView) option.findViewById(R.id.taskOptionTitle);
        TextView subtitleTextView = (TextView) option.findViewById(R.id.taskOptionSubtitle);

        titleTextView.setText(title);
        subtitleTextView.setText(subtitle);

        if (subtitle == null) {
            subtitleTextView.setVisibility(View.GONE);
        }

        int drawableID = getDrawableFromOptionValue((String) taskOptionModel.get("value"));
        // -1 marks a value with no icon: the image is removed from layout and the second checkmark
        // slot is used instead.
        if (drawableID < 0) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(drawableID);
        }

        // Which checkmark view is used depends on whether an icon is shown; for example, an
        // unmapped value such as "foo" gives -1, so the second checkmark is used.
        updateCheckMarkVisibility(option, drawableID < 0, isSelectedOption);

        // Only the matching row records its position. The other rows are dimmed only when some
        // value is selected.
        if (isSelectedOption) {
            activeIndex = (int) option.getTag();
        } else if (this.selectedValue != null) {
            titleTextView.setTextColor(ContextCompat.getColor(option.getContext(),
                    R.color.text_supporting));
            subtitleTextView.setTextColor(ContextCompat.getColor(option.getContext(),
                    R.color.text_supporting));
            YAPLUtils.applyGrayScaleToImage(image);
        }
    }

    /**
     * One checkmark keeps its space with INVISIBLE and the other is removed with GONE. The kept
     * one turns VISIBLE only when the row is selected.
     */
    private void updateCheckMarkVisibility(View option, boolean useSecondCheckmark, boolean visible) {
        ImageView checkmark = option.findViewById(R.id.taskCheckmarkImage);
        ImageView secondCheckmark = option.findViewById(R.id.taskSecondCheckmark);

        ImageView visibleCheckmark;
        if (useSecondCheckmark) {
            visibleCheckmark = secondCheckmark;
            checkmark.setVisibility(View.GONE);
            secondCheckmark.setVisibility(View.INVISIBLE);
        } else {
            visibleCheckmark = checkmark;
            checkmark.setVisibility(View.INVISIBLE);
            secondCheckmark.setVisibility(View.GONE);
        }

        if (!visible) {
            return;
        }

        visibleCheckmark.setVisibility(View.VISIBLE);
    }

    /**
     * Logs an alert and returns -1 for any value not in the map, including null.
     */
    protected int getDrawableFromOptionValue(String value) {
        if (!optionImageMap.containsKey(value)) {
            Yapl.logAlert("Unable to find icon resource for option value: " + " " + value);
            return -1;
        }

        return optionImageMap.get(value);
    }

    @Override
    protected int getOptionHorizontalMargin() {
        return 0;
    }

    @Override
    protected int getOptionLayoutId(Map<String, Object> optionModel) {
        return R.layout.task_component_vertical_option;
    }

    @Override
    protected Size getOptionSize() {
        return new Size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns whichever checkmark updateCheckMarkVisibility did not set to GONE, so the animation
     * targets the slot that is laid out.
     */
    private ImageView getCheckmarkToAnimate(View option) {
        ImageView checkmarkImage = option.findViewById(R.id.taskCheckmarkImage);
        if (checkmarkImage.getVisibility() == View.GONE) {
            checkmarkImage = option.findViewById(R.id.taskSecondCheckmark);
        }
        return checkmarkImage;
    }

    @Override
    protected void onOptionClicked(int clickIndex) {
        // Both values are read before activeIndex is overwritten.
        boolean noOptionWasPreviouslySelected = this.activeIndex == -1;
        int previousActiveIndex = this.activeIndex;

        this.activeIndex = clickIndex;

        // The small-state animation is used on a first selection or when the list has one row. For
        // example, previous -1 and click 2 gives true.
        boolean animateSelectionWithSmallState = (previousActiveIndex == -1) || optionsContainer.getChildCount() == 1;
        View clickedOption = optionsContainer.getChildAt(clickIndex);
        YAPLUtils.animateInboxMultipleChoiceSelection(clickedOption, getCheckmarkToAnimate(clickedOption), animateSelectionWithSmallState, this.activeIndex == previousActiveIndex);

        // Re-clicking the active row skips all deselection and only forwards the click.
        if (this.activeIndex == previousActiveIndex) {
            super.onOptionClicked(clickIndex);
            return;
        }

        for (int i = 0; i < optionsContainer.getChildCount(); i++) {
            View currentOption = optionsContainer.getChildAt(i);
            // && binds before ||. On a first selection, every row except the clicked one is
            // deselected. Otherwise, only the previously active row is.
            if (noOptionWasPreviouslySelected && i != this.activeIndex || !noOptionWasPreviouslySelected && i == previousActiveIndex) { //Use previous active index
                YAPLUtils.animateInboxMultipleChoiceDeselection(currentOption, getCheckmarkToAnimate(currentOption));
            }
        }

        // The parent handles the click after the animations have started.
        super.onOptionClicked(clickIndex);
    }
}
