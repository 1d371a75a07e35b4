/*
 * Binds one menu-entry map to a row view. The "icon" string is mapped to a drawable and "text"
 * becomes the label. The optional "isSelected" flag switches the label between the bold and
 * regular typefaces, sets its colour, and sets the row's selected state. The two child views are
 * looked up once in the constructor and reused on every rebind.
 */
package yapl.android.navigation.views.slidingmenu;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.misc.TypefaceUtils;

public class NavigationMenuItemViewHolder extends RecyclerView.ViewHolder {

    private ImageView iconImageView;
    private TextView itemTextView;

    public NavigationMenuItemViewHolder(View itemView) {
        super(itemView);

        iconImageView = itemView.findViewById(R.id.nav_item_image_view);
        itemTextView = itemView.findViewById(R.id.nav_item_text_view);
    }

    public void updateMenuItem(Map<String, Object> itemToUpdate) {

        // Both "icon" and "text" must be present, because toString is called on the looked-up
        // value; a missing key throws before any part of the row changes.
        iconImageView.setImageResource(getDrawableForIcon(itemToUpdate.get("icon").toString()));
        itemTextView.setText(itemToUpdate.get("text").toString());

        // A missing "isSelected" key counts as not selected. When the key is present, its value
        // must be a Boolean for the cast to succeed.
        setItemSelected(itemToUpdate.containsKey("isSelected") ? (boolean)itemToUpdate.get("isSelected") : false);
    }

    /**
     * Matching is exact and case-sensitive, so a name such as "Trips" falls to the default branch,
     * which logs an alert and returns -1 instead of a resource id.
     */
    public int getDrawableForIcon(String iconName) {

        switch (iconName) {
            case "trips":
                return R.drawable.trips_tab;

            case "trips_notification_red":
                return R.drawable.trips_tab_notification_red;

            case "trips_notification_green":
                return R.drawable.trips_tab_notification_green;

            case "trips_notification_yellow":
                return R.drawable.trips_tab_notification_yellow;

            case "inbox":
                return R.drawable.inbox_tab;

            case "inbox_notification_green":
                return R.drawable.inbox_tab_notification_green;

            case "inbox_notification_red":
                return R.drawable.inbox_tab_notification_red;

            case "try_newdot":
                return R.drawable.try_newdot;

            case "reports":
                return R.drawable.reports_tab;

            case "expense":
                return R.drawable.expense_tab;

            case "settings":
                return R.drawable.settings_tab;

            default:
                Yapl.logAlert("Unable to find icon resource for value '" + iconName + "'");
                return -1;
        }

    }

    private void setItemSelected(boolean isSelected) {

        // The same flag drives the typeface, the text colour and the view's selected state, so all
        // three always change together.
        itemTextView.setTypeface(isSelected ? TypefaceUtils.Companion.getTypefaceBold() : TypefaceUtils.Companion.getTypefaceRegular());
        itemTextView.setTextColor(isSelected ? Color.WHITE : 2147483647);
        itemView.setSelected(isSelected);
    }

}
