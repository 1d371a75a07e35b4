/*
 * A single-button version of the multiple-choice task. getOptions builds a one-entry choice list
 * whose "text" is the model's "buttonText", so the parent draws one option and tapping it submits
 * index 0.
 */
package yapl.android.navigation.views.inbox;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InboxGenericSingleChoiceTaskViewHolder extends InboxGenericMultipleChoiceTaskViewHolder
  {
  public InboxGenericSingleChoiceTaskViewHolder(InboxViewController inboxViewController, View taskView)
    {
    super(inboxViewController, taskView);
    }

  @Override protected List<Map<String, Object>> getOptions(Map<String, Object> modelData)
    {
    List choices = new ArrayList(1);
    Map<String, Object> choice = new HashMap<>(1);
    // Read from this.modelData, which the parent's updateModel has already set.
    Object buttonText = this.modelData.get("buttonText");
    choice.put("text", buttonText);
    choices.add(choice);
    return choices;
    }
  }
