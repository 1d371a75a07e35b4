/*
 * An accounting-package choice task built on the horizontal slider task, which supplies a drawable
 * for each option key.
 */
package yapl.android.navigation.views.inbox;

import android.view.View;

import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;

public class InboxConnectAccountingPackageTaskViewHolder extends InboxHorizontalSliderTaskViewHolder
  {
  public InboxConnectAccountingPackageTaskViewHolder(InboxViewController inboxViewController, View taskView) { super(inboxViewController, taskView); }

  protected int getImageFromKey(String key)
    {
    // "qbd" and "qbo" fall through to the same icon. An unrecognised key logs an alert and returns
    // -1.
    switch (key)
      {
      case "qbd":
      case "qbo":
        return 2131231203;
      case "netsuite":
        return 2131231197;
      case "xero":
        return 2131231226;
      case "intacct":
        return 2131231192;
      case "other":
        return R.drawable.inbox_accounting_book;
      default:
        Yapl.logAlert("Unable to find icon resource for option value:  " + key);
        return -1;
      }
    }
  }
