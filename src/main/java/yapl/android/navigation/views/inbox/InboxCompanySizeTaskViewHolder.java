/*
 * A company-size choice task that reuses the horizontal slider task and provides an icon resource
 * for each option key.
 */
package yapl.android.navigation.views.inbox;

import android.view.View;

import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;

public class InboxCompanySizeTaskViewHolder extends InboxHorizontalSliderTaskViewHolder
  {
  public InboxCompanySizeTaskViewHolder(InboxViewController inboxViewController, View taskView) { super(inboxViewController, taskView); }

  protected int getImageFromKey(String key)
    {
    // Maps the four size-range keys to drawable resource IDs. Any other key logs an alert and
    // returns -1.
    switch (key)
      {
      case "1-5":
        return 2131231215;
      case "6-50":
        return 2131231191;
      case "51-200":
        return R.drawable.inbox_building;
      case "201+":
        return 2131231208;
      default:
        Yapl.logAlert("Unable to find icon resource for option value:  " + key);
        return -1;
      }
    }
  }
