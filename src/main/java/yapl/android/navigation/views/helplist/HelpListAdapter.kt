/*
 * Feeds a RecyclerView from a list of help entries. Each row is inflated from one cell layout, and
 * a holder caches that row's subviews. Binding fills the title, description and image from the
 * entry at that position, then applies HelpPageStyler's cell, title and description styles.
 */
package yapl.android.navigation.views.helplist

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.me.mobiexpensifyg.R
import yapl.android.Yapl

class HelpListAdapter(val items : ArrayList<HelpListItem>, val context: Context) : RecyclerView.Adapter<HelpListViewHolder>() {

    override fun getItemCount(): Int {

        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpListViewHolder {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve against it.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.help_list_view_cell, parent, false)

        return HelpListViewHolder(v)
    }

    override fun onBindViewHolder(holder: HelpListViewHolder, position: Int) {

        //Bind the data to the views in the view holder
        holder.helpTitleText.text = items[position].title
        holder.helpDescriptionText.text = items[position].description

        val image = ContextCompat.getDrawable(Yapl.getActivity(), items[position].image)
        holder.helpImageView.setImageDrawable(image)

        //Style the view
        HelpPageStyler.styleTableCell(
                main = holder.mainContainer,
                shadow = holder.shadowContainer,
                row = holder.rowContainer
        )
        HelpPageStyler.styleTitle(holder.helpTitleText)
        HelpPageStyler.styleDescription(holder.helpDescriptionText)
    }

}
