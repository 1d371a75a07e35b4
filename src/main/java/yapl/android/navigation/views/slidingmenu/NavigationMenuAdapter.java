/*
 * Shows the sliding-menu entries in a RecyclerView, with one row per map in the list supplied by
 * the controller. Every row is inflated from the same item layout and filled by
 * NavigationMenuItemViewHolder. A tap on a row is turned back into a list position and passed to
 * the controller's invokeOnMenuItemSelected.
 */
package yapl.android.navigation.views.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.navigation.views.SlidingMenuViewController;

public class NavigationMenuAdapter extends RecyclerView.Adapter {

    /**
     * This is the only view type handed out for an item that has a "type" key; getItemViewType
     * returns -1 for an item without one.
     */
    public static final int ITEM_ROW_ID = 0;
    private Context context;
    /**
     * The list is kept by reference rather than copied, so the item count and binding read
     * whatever the controller's list holds at the time.
     */
    private List<Map<String, Object>> menuItems;
    private SlidingMenuViewController slidingMenuViewController;

    public NavigationMenuAdapter(SlidingMenuViewController slidingMenuViewController, List<Map<String, Object>> menuItems) {
        this.menuItems = menuItems;
        this.slidingMenuViewController = slidingMenuViewController;
        context = slidingMenuViewController.getContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        // viewType is ignored here, so a typeless item that got -1 from getItemViewType still gets
        // the standard row.
        view = LayoutInflater.from(context).inflate(R.layout.navigation_menu_item_row, parent, false);
        return new NavigationMenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final Map<String, Object> map = menuItems.get(position);

        final NavigationMenuItemViewHolder itemViewHolder = (NavigationMenuItemViewHolder) holder;
        itemViewHolder.updateMenuItem(map);
        // Each bind sets a new listener that replaces the previous one, so a recycled row does not
        // report the item it showed before.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Use the holder's current adapter position, since the bound position may be stale by now
                int currentAdapterPosition = itemViewHolder.getAdapterPosition();
                if (currentAdapterPosition == RecyclerView.NO_POSITION) {
                    return; // If the ViewHolder suddenly becomes invalid (deleted etc) then ignore click event
                }

                slidingMenuViewController.invokeOnMenuItemSelected(itemViewHolder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemViewType(int position) {

        // NOTE: We only ever expect to have menu items that are ITEM_ROW_ID
        Object itemType = menuItems.get(position).get("type");
        if (itemType == null) {
            Yapl.logAlert("Unable to find menu item type in NavigationMenuAdapter#getItemViewType");
            return -1;
        }

        return ITEM_ROW_ID;
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

}
