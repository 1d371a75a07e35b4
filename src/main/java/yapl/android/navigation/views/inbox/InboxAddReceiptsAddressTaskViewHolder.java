/*
 * An inbox task card with a banner image and one button whose label comes from the model's
 * "buttonText". Pressing the button submits an empty string through the inbox controller, with
 * this task's adapter position.
 */
package yapl.android.navigation.views.inbox;

import android.view.View;
import android.widget.Button;

import java.util.Map;

import org.me.mobiexpensifyg.R;

public class InboxAddReceiptsAddressTaskViewHolder extends InboxBaseImageTaskViewHolder
  {
  private Button button;

  public InboxAddReceiptsAddressTaskViewHolder(InboxViewController inboxViewController, View taskView)
    {
    super(inboxViewController, taskView);
    // The button is looked up and given its listener once here, and updateModel only changes its
    // label.
    initButton(taskView);
    }

  protected int[] getContentViewLayouts() { return new int[] { R.layout.task_component_submit_button }; }

  private void initButton(View taskView)
    {
    button = (Button)taskView.findViewById(R.id.button);
    button.setOnClickListener(new View.OnClickListener()
      {
      @Override public void onClick(View view)
        {
        inboxViewController.invokeOnTaskSubmitWithValue(getAdapterPosition(), "");
        }
      });
    }

  @Override public void updateModel(Map<String, Object> modelData)
    {
    super.updateModel(modelData);
    // A missing key gives a null label.
    String buttonText = (String)this.modelData.get("buttonText");
    button.setText(buttonText);
    }

  protected int getBannerImageResourceID() { return R.drawable.inbox_man_walking; }
  }
