/*
 * Renders a task's choices as a vertical stack of option views in the "taskOptions" container and
 * submits the index of the tapped option. updateModel gets the choice list from getOptions, then
 * updateOptions rebuilds the container. For each choice it inflates the layout from
 * getOptionLayoutId, applies the size and margins from the overridable getters, stores the index
 * as the view's tag and fills the text in updateOption. Subclasses change the behaviour by
 * overriding these protected hooks.
 */
package yapl.android.navigation.views.inbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.me.mobiexpensifyg.R;

import android.util.Size;
import yapl.android.misc.TypefaceUtils;
import yapl.android.misc.YAPLUtils;

public class InboxGenericMultipleChoiceTaskViewHolder extends InboxBaseTaskViewHolder
  {
  protected LinearLayout optionsContainer;

  public InboxGenericMultipleChoiceTaskViewHolder(InboxViewController newInboxViewController, View taskView)
    {
    super(newInboxViewController, taskView);
    optionsContainer = (LinearLayout)taskView.findViewById(R.id.taskOptions);
    }

  protected int[] getContentViewLayouts() { return new int[] { R.layout.task_component_multiple_choice }; }

  /**
   * Reads this.modelData, which super.updateModel sets, so it must be called after that; the
   * parameter itself is not read.
   */
  protected List<Map<String, Object>> getOptions(Map<String, Object> modelData)
    {
    return (List<Map<String, Object>>)this.modelData.get("choices");
    }

  @Override public void updateModel(Map<String, Object> modelData)
    {
    super.updateModel(modelData);
    List<Map<String, Object>> options = getOptions(modelData);
    updateOptions(options);
    }

  private void updateOptions(final List<Map<String, Object>> options)
    {
    // Removes the previous option views so a rebuild does not stack new options under old ones.
    optionsContainer.removeAllViews();

    Context context = inboxViewController.getContext();
    LayoutInflater layoutInflater = LayoutInflater.from(context);

    for (int i = 0; i < options.size(); i++)
      {
      int layout = getOptionLayoutId(options.get(i));
      // Inflating with the container as parent gives LinearLayout layout params, which the cast
      // below needs; the view is then added explicitly because attachToRoot is false.
      View optionView = layoutInflater.inflate(layout, optionsContainer, false);
      optionsContainer.addView(optionView);
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)optionView.getLayoutParams();

      Size size = getOptionSize();
      params.width = size.getWidth();
      params.height = size.getHeight();
      params.leftMargin = params.rightMargin = getOptionHorizontalMargin();

      // Puts space only between options: with three options the first two get the 5dp bottom
      // margin and the last keeps its inflated margin.
      if (i < options.size() - 1)
        params.bottomMargin = getVerticalOptionsSpace();

      // The index travels on the tag, so the click handler reads it back from the clicked view and
      // does not depend on the loop variable.
      optionView.setTag(i);
      final InboxGenericMultipleChoiceTaskViewHolder self = this;
      optionView.setOnClickListener(new View.OnClickListener()
        {
        @Override public void onClick(View view)
          {
          int index = (Integer)view.getTag();
          self.onOptionClicked(index);
          }
        });

      updateOption(optionView, options.get(i));
      }
    }

  protected int getVerticalOptionsSpace() { return Math.round(YAPLUtils.convertDpToPixel(5)); }

  protected int getOptionHorizontalMargin() { return Math.round(YAPLUtils.convertDpToPixel(35)); }

  /**
   * By default each option fills the container's width and wraps its content's height.
   */
  protected Size getOptionSize() { return new Size(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); }

  protected void updateOption(View optionView, Map<String, Object> choiceData)
    {
    TextView button = (TextView)optionView.findViewById(R.id.button);
    String buttonText = (String)choiceData.get("text");
    button.setText(buttonText);
    button.setTypeface(TypefaceUtils.Companion.getTypefaceRegular());
    }

  protected void onOptionClicked(int index)
    {
    // Submits the zero-based index; tapping the second option submits 1.
    inboxViewController.invokeOnTaskSubmitWithValue(getAdapterPosition(), index);
    }

  protected int getOptionLayoutId(Map<String, Object> choiceData) { return R.layout.task_component_submit_button; }
  }
