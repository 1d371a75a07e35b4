/*
 * Shows pending requests to join policies as a scrollable list, with a header for each policy,
 * accept and ignore buttons on each request row, and an Accept All button below the list.
 * updateModel flattens the "joinRequests" map into listItems, one list that mixes HeaderModel and
 * RowModel entries. RecyclerViewAdapter reads that list by position to pick and bind a header or a
 * row view. Each button builds a JSON object holding an action and, for a single request, that
 * request's policy ID and email, then hands it to the inbox controller with this task card's
 * adapter position.
 */
package yapl.android.navigation.views.inbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.misc.YAPLUtils;
import yapl.android.navigation.views.custom.MaxHeightRecyclerView;

public class InboxAcceptPolicyJoinRequestTaskViewHolder extends InboxBaseTaskViewHolder
  {
  /**
   * The activity returned by Yapl.getActivity when the holder is built; the layout manager and the
   * adapter's inflater both use it.
   */
  private Context context = Yapl.getActivity();
  private RecyclerViewAdapter adapter;
  /**
   * Holds each policy's header followed by that policy's requests, so an index here is also an
   * inner-list adapter position that the adapter and the row click handlers rely on.
   */
  private List<BaseModel> listItems = new ArrayList<>();

  /**
   * These strings are sent as the "action" value of the submitted JSON.
   */
  private static String ACTION_ACCEPT = "accept";
  private static String ACTION_REJECT = "reject";
  private static String ACTION_ACCEPT_ALL = "accept_all";

  public InboxAcceptPolicyJoinRequestTaskViewHolder(InboxViewController inboxViewController, View taskView)
    {
    super(inboxViewController, taskView);
    adapter = new RecyclerViewAdapter();
    MaxHeightRecyclerView recyclerView = (MaxHeightRecyclerView)taskView.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    recyclerView.setAdapter(adapter);
    // Once the list has grown to its maximum height and scrolls inside itself, a move gesture asks
    // the parent not to intercept, so the drag scrolls this list rather than the enclosing inbox.
    // Returning false leaves the event unconsumed, so the RecyclerView still handles it.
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
    Button acceptAllButton = taskView.findViewById(R.id.button);
    acceptAllButton.setText("Accept All");
    // Converts 20dp to pixels for the gap between the list and the Accept All button.
    YAPLUtils.setTopMargin(acceptAllButton, (int)YAPLUtils.convertDpToPixel(20));
    acceptAllButton.setOnClickListener(new View.OnClickListener()
      {
      @Override public void onClick(View view)
        {
        submitTaskAcceptAll();
        }
      });
    // Caps the list at 38% of the screen height; on a screen 2000 px tall that is
    // Math.round(760.0) = 760 px, and longer lists scroll inside that height.
    recyclerView.setMaxHeight((int)Math.round(Yapl.getActivity().getScreenSize().y * 0.38));
    }

  protected int[] getContentViewLayouts()
    {
    return new int[] { R.layout.task_component_list, R.layout.task_component_submit_button };
    }

  @Override public void updateModel(Map<String, Object> modelData)
    {
    super.updateModel(modelData);
    // Cleared first so that a repeated update replaces the rows instead of appending duplicates.
    listItems.clear();

    // Maps a policy ID to a policy map holding "policyName" and a "requests" list. For example,
    // {"p1": {policyName "A", requests [r1, r2]}} becomes [Header A, Row r1, Row r2]. Policies
    // appear in the map's key iteration order.
    Map<String, Map<String, Object>> addressInfo = (Map<String, Map<String, Object>>)this.modelData.get("joinRequests");
    for (String policyID : addressInfo.keySet())
      {
      Map<String, Object> policy = addressInfo.get(policyID);
      listItems.add(new HeaderModel(policy));

      List<Map<String, Object>> joinRequestsData = (List<Map<String, Object>>)policy.get("requests");
      for (Map<String, Object> joinRequestData : joinRequestsData)
        {
        listItems.add(new RowModel(joinRequestData, policyID));
        }
      }
    // A full refresh is used because any position may have shifted after the rebuild.
    adapter.notifyDataSetChanged();
    }

  private void submitTaskAcceptAll()
    {
    submitTask(ACTION_ACCEPT_ALL, null);
    }

  /**
   * A null joinRequest, as from Accept All, sends only the action. If a put throws, the alert is
   * logged and whatever was already added is still submitted.
   */
  private void submitTask(String action, RowModel joinRequest)
    {
    JSONObject submittedValue = new JSONObject();
    try
      {
      submittedValue.put("action", action);
      if (joinRequest != null)
        {
        submittedValue.put("policyID", joinRequest.policyID);
        submittedValue.put("email", joinRequest.email);
        }
      }
    catch (JSONException e)
      {
      Yapl.logAlert("Unable to create submit data for the AcceptPolicyJoinRequest task" + e.toString());
      }
    // Here getAdapterPosition belongs to this task holder, so it gives the task card's place in
    // the inbox, not a row's place in the inner list.
    inboxViewController.invokeOnTaskSubmitWithValue(getAdapterPosition(), submittedValue);
    }

  /**
   * One per policy; carries the name shown above that policy's requests.
   */
  private class HeaderModel extends BaseModel
    {
    String policyName;

    HeaderModel(Map<String, Object> headerObject)
      {
      policyName = (String)headerObject.get("policyName");
      }

    boolean isHeader() { return true; }
    }

  /**
   * One per join request; it keeps the enclosing policy's ID so a click on the row can submit both
   * the policy ID and the email.
   */
  private class RowModel extends BaseModel
    {
    String avatarURL;   // Requester's avatar
    String email;       // Requester's email
    String policyOwnerDisplayName;  // Requester display name
    String policyID;    // ID of the policy that requester wants to join

    RowModel(Map<String, Object> joinRequestObject, String policyID)
      {
      email = (String)joinRequestObject.get("email");
      avatarURL = (String)joinRequestObject.get("avatarURL");
      policyOwnerDisplayName = (String)joinRequestObject.get("requesterDisplayName");
      this.policyID = policyID;
      }

    boolean isHeader() { return false; }
    }

  /**
   * Lets headers and rows share listItems; isHeader decides the view type and the casts used when
   * binding.
   */
  private abstract class BaseModel
    {
    abstract boolean isHeader();
    }

  private class RecyclerViewAdapter extends RecyclerView.Adapter
    {
    /**
     * Returned by getItemViewType and checked in onCreateViewHolder; any type other than the
     * header type gets the row layout.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ROW = 1;

    public int getItemViewType(int position)
      {
      return listItems.get(position).isHeader() ? VIEW_TYPE_HEADER : VIEW_TYPE_ROW;
      }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
      {
      LayoutInflater inflater = LayoutInflater.from(context);
      if (viewType == VIEW_TYPE_HEADER)
        {
        View view = inflater.inflate(R.layout.policy_join_request_header, parent, false);
        return new HeaderViewHolder(view);
        }
      View view = inflater.inflate(R.layout.policy_join_request_row, parent, false);
      return new RowViewHolder(view);
      }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
      {
      // The cast follows the model's isHeader, which is the same test getItemViewType used for
      // this position, so the holder and the model kinds agree.
      BaseModel model = listItems.get(position);
      if (model.isHeader())
        ((HeaderViewHolder)holder).updateModel((HeaderModel)model);
      else
        ((RowViewHolder)holder).updateModel((RowModel)model);
      }

    @Override public int getItemCount()
      {
      return listItems.size();
      }
    }

  private class HeaderViewHolder extends RecyclerView.ViewHolder
    {
    private TextView policyNameText;

    HeaderViewHolder(View itemView)
      {
      super(itemView);
      policyNameText = (TextView)itemView.findViewById(R.id.policy_name_text);
      }

    void updateModel(HeaderModel model)
      {
      policyNameText.setText(model.policyName);
      }
    }

  private class RowViewHolder extends RecyclerView.ViewHolder
    {
    private ImageView avatarImage;
    private TextView displayNameText;

    RowViewHolder(View itemView)
      {
      super(itemView);
      avatarImage = (ImageView)itemView.findViewById(R.id.avatar_image);
      displayNameText = (TextView)itemView.findViewById(R.id.display_name_text);

      Button acceptButton = (Button)itemView.findViewById(R.id.accept_button);
      acceptButton.setOnClickListener(new View.OnClickListener()
        {
        @Override public void onClick(View button)
          {
          // The position is read when the click happens because rows can move after a rebuild;
          // NO_POSITION means the holder is no longer tied to an item, so the click is ignored.
          int position = getAdapterPosition();
          if (position == RecyclerView.NO_POSITION) return;
          submitTask(ACTION_ACCEPT, (RowModel)listItems.get(position));
          }
        });

      Button ignoreButton = (Button)itemView.findViewById(R.id.ignore_button);
      ignoreButton.setOnClickListener(new View.OnClickListener()
        {
        @Override public void onClick(View button)
          {
          int position = getAdapterPosition();
          if (position == RecyclerView.NO_POSITION) return;
          submitTask(ACTION_REJECT, (RowModel)listItems.get(position));
          }
        });
      }

    void updateModel(RowModel model)
      {
      // Glide loads the avatar fitted to the view and cross-fades it in; the default avatar shows
      // while loading and again if the load fails.
      Glide.with(Yapl.getInstance())
        .load(model.avatarURL)
        .apply(RequestOptions.fitCenterTransform())
        .apply(RequestOptions.placeholderOf(R.drawable.avatar_default))
        .apply(RequestOptions.errorOf(R.drawable.avatar_default))
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(avatarImage);
      // Fills from the model's "requesterDisplayName" value.
      displayNameText.setText(model.policyOwnerDisplayName);
      }
    }
  }
