/*
 * Lists flagged card transactions in a scrolling list capped in height, each row showing identity
 * and transaction labels with buttons to confirm or clear the fraud flag. updateModel turns the
 * "flaggedTransactions" list into RowModel entries in listItems, which RecyclerViewAdapter binds
 * by position. A button click looks up its row's model and submits a JSON object to the inbox
 * controller for this task's adapter position. That object holds the action, the card ID and the
 * current fraud state.
 */
package yapl.android.navigation.views.inbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.navigation.views.custom.MaxHeightRecyclerView;

public class InboxAddressPossibleFraudTaskViewHolder extends InboxBaseTaskViewHolder
  {
  private Context context = Yapl.getActivity();
  /**
   * Rebuilt on every update; its indexes match the inner list's adapter positions, which the row
   * buttons use to find their model.
   */
  private List<RowModel> listItems = new ArrayList<>();
  private RecyclerViewAdapter adapter;

  /**
   * These strings are sent as the "action" value of the submitted JSON.
   */
  private static String ACTION_CONFIRM_FRAUD = "confirm_fraud";
  private static String ACTION_CLEAR_FRAUD = "clear_fraud";

  public InboxAddressPossibleFraudTaskViewHolder(InboxViewController inboxViewController, View taskView)
    {
    super(inboxViewController, taskView);
    adapter = new RecyclerViewAdapter();

    MaxHeightRecyclerView recyclerView = (MaxHeightRecyclerView)taskView.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    recyclerView.setAdapter(adapter);
    // When the list has reached its maximum height, a move gesture stops the parent from
    // intercepting, so the drag scrolls this list; returning false lets the RecyclerView still
    // handle the event.
    recyclerView.setOnTouchListener(new View.OnTouchListener()
      {
      @Override public boolean onTouch(View view, MotionEvent motionEvent)
        {
        boolean hasLocalParentIntercept = recyclerView.hasReachedMaxHeight();
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && hasLocalParentIntercept)
          {
          view.getParent().requestDisallowInterceptTouchEvent(true);
          }
        return false;
        }
      });
    // Caps the list at 38% of screen height, so 1600 px of screen gives a limit of 608 px.
    recyclerView.setMaxHeight((int)Math.round(Yapl.getActivity().getScreenSize().y * 0.38));
    }

  protected int[] getContentViewLayouts()
    {
    return new int[] { R.layout.task_component_list };
    }

  @Override public void updateModel(Map<String, Object> modelData)
    {
    super.updateModel(modelData);
    // Cleared so that a repeated update does not keep rows from the previous data.
    listItems.clear();
    // Each entry yields one row, in list order.
    List<Map<String, Object>> transactions = (List<Map<String, Object>>)this.modelData.get("flaggedTransactions");
    for (Map<String, Object> transaction : transactions)
      {
      listItems.add(new RowModel(transaction));
      }
    adapter.notifyDataSetChanged();
    }

  /**
   * The card ID and fraud state are added only when a row is given. If a put throws, an alert is
   * logged and the object built so far is still submitted.
   */
  private void submitTask(String action, RowModel flaggedTransaction)
    {
    JSONObject submittedValue = new JSONObject();
    try
      {
      submittedValue.put("action", action);
      if (flaggedTransaction != null)
        {
        submittedValue.put("cardID", flaggedTransaction.cardID);
        submittedValue.put("currentFraudState", flaggedTransaction.currentFraudState);
        }
      }
    catch (JSONException e)
      {
      Yapl.logAlert("Unable to create submit data for the AddressPossibleFraud task" + e.toString());
      }
    // Uses the task holder's own adapter position, which places the task card in the inbox, not
    // the tapped row.
    inboxViewController.invokeOnTaskSubmitWithValue(getAdapterPosition(), submittedValue);
    }

  /**
   * Copies one flagged transaction's two display labels plus the card ID and fraud state that get
   * sent back on submit.
   */
  private class RowModel
    {
    String identityInfo;
    String transactionInfo;
    Integer cardID;
    Integer currentFraudState;

    RowModel(Map<String, Object> addressPossibleFraudResult)
      {
      identityInfo = (String)addressPossibleFraudResult.get("identityLabel");
      transactionInfo = (String)addressPossibleFraudResult.get("transactionInfoLabel");
      // Both numeric values are cast to Integer, so a value stored as another number type, such as
      // Long, would throw ClassCastException here.
      cardID = (Integer)addressPossibleFraudResult.get("cardID");
      currentFraudState = (Integer)addressPossibleFraudResult.get("currentFraudState");
      }
    }

  /**
   * Every item uses the same row type and layout.
   */
  private class RecyclerViewAdapter extends RecyclerView.Adapter
    {
    private static final int VIEW_TYPE_ROW = 1;

    public int getItemViewType(int position)
      {
      return VIEW_TYPE_ROW;
      }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
      {
      View view = LayoutInflater.from(context).inflate(R.layout.address_possible_fraud_row, parent, false);
      return new RowViewHolder(view);
      }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
      {
      RowModel model = listItems.get(position);
      ((RowViewHolder)holder).updateModel(model);
      }

    @Override public int getItemCount()
      {
      return listItems.size();
      }
    }

  private class RowViewHolder extends RecyclerView.ViewHolder
    {
    private TextView identityInfoText;
    private TextView transactionInfoText;

    RowViewHolder(View itemView)
      {
      super(itemView);
      identityInfoText = (TextView)itemView.findViewById(R.id.identity_info_text);
      transactionInfoText = (TextView)itemView.findViewById(R.id.transaction_info_text);

      Button confirm = (Button)itemView.findViewById(R.id.confirm_fraud_button);
      confirm.setOnClickListener(new View.OnClickListener()
        {
        @Override public void onClick(View view)
          {
          // Read when clicked so that a row moved by a rebuild still submits its current model;
          // NO_POSITION skips the click.
          int position = getAdapterPosition();
          if (position == RecyclerView.NO_POSITION) return;
          submitTask(ACTION_CONFIRM_FRAUD, listItems.get(position));
          }
        });

      Button clear = (Button) itemView.findViewById(R.id.clear_fraud_button);
      clear.setOnClickListener(new View.OnClickListener()
        {
        @Override
        public void onClick(View view)
          {
          // Same lookup as the confirm button, sending the clear action instead.
          int position = getAdapterPosition();
          if (position == RecyclerView.NO_POSITION) return;
          submitTask(ACTION_CLEAR_FRAUD, listItems.get(position));
          }
        });
      }

    void updateModel(RowModel model)
      {
      identityInfoText.setText(model.identityInfo);
      transactionInfoText.setText(model.transactionInfo);
      }
    }
  }
