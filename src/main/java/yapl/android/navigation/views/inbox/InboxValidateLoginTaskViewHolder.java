/*
 * Inbox task card that lists the logins found in the task's formattedLogins data and gives each
 * one a resend button. updateModel rebuilds the row list and refreshes the nested adapter. A row's
 * button hands that row's email, along with this card's position in the inbox list, to the
 * controller's submit call. The nested list is capped at a share of the screen height, and once it
 * reaches that cap it takes over vertical drags from its parent.
 */
package yapl.android.navigation.views.inbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.navigation.views.custom.MaxHeightRecyclerView;

public class InboxValidateLoginTaskViewHolder extends InboxBaseTaskViewHolder {

    private Context context;
    /**
     * Filled by updateModel and read by the nested adapter and by the row click handlers.
     */
    private List<RowModel> listItems;
    private RecyclerViewAdapter adapter;
    /**
     * email is the value submitted when the row's button is pressed; display is the text shown in
     * the row.
     */
    private class RowModel {
        String email;
        String display;

        RowModel(String email, String display) {
            this.email = email;
            this.display = display;
        }
    }
    public InboxValidateLoginTaskViewHolder(InboxViewController inboxViewController, View rootView) {
        super(inboxViewController, rootView);
        this.context = Yapl.getActivity();
        listItems = new ArrayList<>();
        adapter = new RecyclerViewAdapter();

        MaxHeightRecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Once the list has reached its maximum height, a drag asks the parent not to intercept,
        // so the inner list scrolls instead of the surrounding inbox.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean hasReachedMaxHeight = recyclerView.hasReachedMaxHeight();
                if (event.getAction() == MotionEvent.ACTION_MOVE && hasReachedMaxHeight) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves normal touch handling, including scrolling, to the
                // RecyclerView itself.
                return false;
            }
        });
        // The cap is 38% of the screen height, rounded; on a screen 2000 pixels tall that is 760.
        recyclerView.setMaxHeight((int)Math.round(Yapl.getActivity().getScreenSize().y * .38));
    }

    @Override
    protected int[] getContentViewLayouts() {
        int[] componentLayouts = {
                R.layout.task_component_list
        };
        return componentLayouts;
    }

    @Override
    public void updateModel(Map<String, Object> model) {
        super.updateModel(model);
        // Clearing first makes each call replace the rows rather than add to them.
        listItems.clear();
        // formattedLogins must be an ArrayList whose elements are maps with string values under
        // email and display; a different shape fails the casts here.
        Object[] arrayList = ((ArrayList)modelData.get("formattedLogins")).toArray();
        for (int i = 0, l = arrayList.length; i < l; i++) {
            Map<String, Object> object = (Map<String, Object>) arrayList[i];
            RowModel rowModel = new RowModel((String)object.get("email"), (String)object.get("display"));
            listItems.add(rowModel);
        }
        adapter.notifyDataSetChanged();
    }
    private void submitTask(RowModel rowModel) {
        // A null row submits an empty string; the click handler always passes a row taken from
        // listItems.
        String value = (rowModel != null) ? rowModel.email : "";
        // This getAdapterPosition belongs to the outer task holder, so the controller receives the
        // task's position in the inbox list, not the row's.
        inboxViewController.invokeOnTaskSubmitWithValue(getAdapterPosition(), value);
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(context)
                    .inflate(R.layout.validate_login_row, parent, false);
            return new RowViewHolder(root);
        }
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RowModel rowModel = listItems.get(position);
            ((RowViewHolder) holder).updateModel(rowModel);
        }
        @Override
        public int getItemCount() {
            return listItems.size();
        }
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {

        private TextView displayNameText;

        RowViewHolder(View root) {
            super(root);
            displayNameText = root.findViewById(R.id.email_text);
            Button resendBtn = root.findViewById(R.id.resend_button);
            resendBtn.setOnClickListener(v -> {
                // A row that was removed or is waiting for layout reports NO_POSITION and is
                // ignored, so listItems is never indexed with -1.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                submitTask(listItems.get(position));
            });
        }

        void updateModel(RowModel rowModel) {
            displayNameText.setText(rowModel.display);
        }
    }
}
