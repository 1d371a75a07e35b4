/*
 * Renders the drop-down menu rows in a RecyclerView. It maps each model's string row type to one
 * of three integer view types, inflates the matching layout and binds text and icon data. The list
 * passed in is the same object the adapter reads, so the owner can change it in place and then
 * notify the adapter. getItemViewType and onBindViewHolder both switch on the model type, so a row
 * type outside the three known ones throws. Item rows also get a touch listener that drives a
 * press animation.
 */
package yapl.android.navigation.views.dropdownmenu

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.me.mobiexpensifyg.R
import yapl.android.navigation.views.dropdownmenu.models.DropDownMenuBaseItem
import yapl.android.navigation.views.dropdownmenu.models.DropDownMenuHeaderListItem
import yapl.android.navigation.views.dropdownmenu.models.DropDownMenuListItem
import yapl.android.navigation.views.dropdownmenu.models.DropDownMenuSeparatorListItem
import yapl.android.navigation.views.dropdownmenu.viewholders.DropDownMenuHeaderViewHolder
import yapl.android.navigation.views.dropdownmenu.viewholders.DropDownMenuItemViewHolder
import yapl.android.navigation.views.dropdownmenu.viewholders.DropDownMenuSeparatorViewHolder

/**
 * items and menuItems refer to the same ArrayList, since no copy is made. getItemCount reads one
 * and binding reads the other, so the two stay in step.
 */
class DropDownMenuAdapter(val items: ArrayList<DropDownMenuBaseItem>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var menuItems: ArrayList<DropDownMenuBaseItem>


    init {
        this.menuItems = items
    }

    /**
     * viewType comes from getItemViewType: header maps to 0, item to 1 and separator to 2. Each
     * row layout is inflated without attaching it to parent, because RecyclerView attaches it
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            DropDownMenuViewController.Items.ViewTypes.HEADER -> {
                val rowView = inflater.inflate(R.layout.drop_down_menu_header, parent, false)
                viewHolder = DropDownMenuHeaderViewHolder(rowView)
            }
            DropDownMenuViewController.Items.ViewTypes.ITEM -> {
                val rowView = inflater.inflate(R.layout.drop_down_menu_list_item, parent, false)
                viewHolder = DropDownMenuItemViewHolder(rowView)
            }
            DropDownMenuViewController.Items.ViewTypes.SEPARATOR -> {
                val rowView = inflater.inflate(R.layout.drop_down_menu_separator, parent, false)
                viewHolder = DropDownMenuSeparatorViewHolder(rowView)
            }
            else -> {
                throw RuntimeException("Unable to find proper view holder for cell of type $viewType")
            }
        }

        // Runs once per created holder rather than once per bind, so a recycled item row keeps a
        // single listener.
        addOnTouchListenerForViewHolder(viewHolder)

        return viewHolder
    }

    private fun addOnTouchListenerForViewHolder(viewHolder: RecyclerView.ViewHolder) {

        //Only add touch listener if it's a item type view holder
        if (viewHolder !is DropDownMenuItemViewHolder) {
            return
        }

        // ACTION_DOWN performs the view's click at press time and starts the press animation.
        // CANCEL and UP play the release animation. Other actions, such as MOVE, change nothing
        // here.
        viewHolder.itemView.setOnTouchListener { v, event ->
            when (event.action) {
                //When the touch is first pressed
                MotionEvent.ACTION_DOWN -> {
                    v.performClick()
                    (viewHolder as DropDownMenuItemViewHolder).onPressAnimation()
                }

                //When touch is canceled
                MotionEvent.ACTION_CANCEL -> {
                    (viewHolder as DropDownMenuItemViewHolder).offPressAnimation()
                }

                MotionEvent.ACTION_UP -> {
                    (viewHolder as DropDownMenuItemViewHolder).offPressAnimation()
                }
            }

            //Pass touch event along
            v.onTouchEvent(event)
        }
    }

    /**
     * The casts rely on getItemViewType having chosen the holder class from the same row type. A
     * model whose type string does not match its model class fails the cast with
     * ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rowType = menuItems[position].type
        val model = menuItems[position]
        when (rowType) {
            DropDownMenuViewController.Items.RowTypes.ITEM -> updateMenuItem(holder as DropDownMenuItemViewHolder, model as DropDownMenuListItem)
            DropDownMenuViewController.Items.RowTypes.HEADER -> updateHeader(holder as DropDownMenuHeaderViewHolder, model as DropDownMenuHeaderListItem)
            DropDownMenuViewController.Items.RowTypes.SEPARATOR -> updateSeparator(holder as DropDownMenuSeparatorViewHolder, model as DropDownMenuSeparatorListItem)
            else -> throw RuntimeException("Unable to find proper handler for cell of type $rowType")
        }
    }

    /**
     * Example: a model with type "DropDownHeaderCellIdentifier" yields view type 0, so
     * onCreateViewHolder builds a DropDownMenuHeaderViewHolder for it.
     */
    override fun getItemViewType(position: Int): Int {
        val rowType = menuItems[position].type
        when (rowType) {
            DropDownMenuViewController.Items.RowTypes.HEADER -> return DropDownMenuViewController.Items.ViewTypes.HEADER
            DropDownMenuViewController.Items.RowTypes.ITEM -> return DropDownMenuViewController.Items.ViewTypes.ITEM
            DropDownMenuViewController.Items.RowTypes.SEPARATOR -> return DropDownMenuViewController.Items.ViewTypes.SEPARATOR
            else -> throw RuntimeException("Unable to find proper view holder for cell of type $rowType")
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun updateHeader(viewHolder: DropDownMenuHeaderViewHolder, model: DropDownMenuHeaderListItem) {
        viewHolder.headerText = model.text
    }

    private fun updateMenuItem(viewHolder: DropDownMenuItemViewHolder, model: DropDownMenuListItem) {
        viewHolder.titleText = model.text
        viewHolder.iconType = model.iconType
    }

    /**
     * Separators use a fixed layout, so binding leaves the holder unchanged.
     */
    private fun updateSeparator(viewHolder: DropDownMenuSeparatorViewHolder, model: DropDownMenuSeparatorListItem) {
        //No data to set
    }

}
