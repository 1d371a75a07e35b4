/*
 * Fills a RecyclerView with a mixed list of menu rows: headers, expense entries and separators.
 * Each row's type field is mapped to a view type, which chooses the layout to inflate and the
 * holder class to build. The same type then chooses the cast and update method that copy the row's
 * text or icon into that holder. Only expense-entry holders get a touch listener, which drives
 * their press animation.
 */
package yapl.android.navigation.views.CreateExpenseMenu

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import yapl.android.navigation.views.CreateExpenseMenu.Models.CreateExpenseMenuBaseListItem
import yapl.android.navigation.views.CreateExpenseMenu.Models.CreateExpenseMenuHeaderListItem
import yapl.android.navigation.views.CreateExpenseMenu.Models.CreateExpenseMenuListItem
import yapl.android.navigation.views.CreateExpenseMenu.Models.CreateExpenseMenuSeparatorListItem
import yapl.android.navigation.views.CreateExpenseMenu.ViewHolders.CreateExpenseMenuHeaderViewHolder
import yapl.android.navigation.views.CreateExpenseMenu.ViewHolders.CreateExpenseMenuItemViewHolder
import yapl.android.navigation.views.CreateExpenseMenu.ViewHolders.CreateExpenseMenuSeparatorViewHolder

internal class CreateExpenseMenuAdapter(val items: ArrayList<CreateExpenseMenuBaseListItem>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is the same list object as items, not a copy, so changes made through either name are
     * seen by both; the RecyclerView redraws only after it is notified.
     */
    private var menuItems = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val viewHolder: RecyclerView.ViewHolder

        // A view type that matches none of the three branches throws, because the method must
        // return a holder.
        if (viewType == CreateExpenseMenuViewController.ITEMS.VIEW_TYPES.HEADER) {
            // menu header layout
            val view = inflater.inflate(2131427369, parent, false)
            viewHolder = CreateExpenseMenuHeaderViewHolder(view)
        } else if (viewType == CreateExpenseMenuViewController.ITEMS.VIEW_TYPES.EXPENSE) {
            // menu list item layout
            val view = inflater.inflate(2131427370, parent, false)
            viewHolder = CreateExpenseMenuItemViewHolder(view)
        } else if (viewType == CreateExpenseMenuViewController.ITEMS.VIEW_TYPES.SEPARATOR) {
            // menu separator layout
            val view = inflater.inflate(2131427371, parent, false)
            viewHolder = CreateExpenseMenuSeparatorViewHolder(view)
        } else {
            throw RuntimeException("Unable to find proper view holder for cell of type " + viewType)
        }

        // The listener is attached once, when a holder is created, not on each bind, so a recycled
        // holder keeps its listener without adding a second one.
        addOnTouchListenerForViewHolder(viewHolder)

        return viewHolder
    }

    /**
     * The casts below rely on getItemViewType having chosen the holder class for the same row
     * type. A ClassCastException follows if an item's class does not match its type field.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rowType = menuItems.get(position).type
        val item = menuItems.get(position)

        if (rowType == CreateExpenseMenuViewController.ITEMS.ROW_TYPES.HEADER) {
            updateHeader(holder as CreateExpenseMenuHeaderViewHolder, item as CreateExpenseMenuHeaderListItem)
        } else if (rowType == CreateExpenseMenuViewController.ITEMS.ROW_TYPES.EXPENSE) {
            updateMenuItem(holder as CreateExpenseMenuItemViewHolder, item as CreateExpenseMenuListItem)
        } else if (rowType == CreateExpenseMenuViewController.ITEMS.ROW_TYPES.SEPARATOR) {
            updateSeparator(holder as CreateExpenseMenuSeparatorViewHolder, item as CreateExpenseMenuSeparatorListItem)
        } else {
            throw RuntimeException("Unable to find proper handler for cell of type " + rowType)
        }
    }

    /**
     * This mapping must stay in step with onCreateViewHolder and onBindViewHolder. For example, a
     * HEADER row yields VIEW_TYPES.HEADER, which creates a CreateExpenseMenuHeaderViewHolder, and
     * onBindViewHolder casts it back to that class.
     */
    override fun getItemViewType(position: Int): Int {
        val rowType = menuItems.get(position).type
        var viewType: Int

        if (rowType == CreateExpenseMenuViewController.ITEMS.ROW_TYPES.EXPENSE) {
            viewType = CreateExpenseMenuViewController.ITEMS.VIEW_TYPES.EXPENSE
        } else if (rowType == CreateExpenseMenuViewController.ITEMS.ROW_TYPES.HEADER) {
            viewType = CreateExpenseMenuViewController.ITEMS.VIEW_TYPES.HEADER
        } else if (rowType == CreateExpenseMenuViewController.ITEMS.ROW_TYPES.SEPARATOR) {
            viewType = CreateExpenseMenuViewController.ITEMS.VIEW_TYPES.SEPARATOR
        } else {
            throw RuntimeException("Unable to find proper view holder for cell of type " + rowType)
        }

        return viewType
    }

    override fun getItemCount(): Int {
        return menuItems.size
    }

    // Menu items play their press animation from the touch events of their view.
    private fun addOnTouchListenerForViewHolder(viewHolder: RecyclerView.ViewHolder) {
        // Header and separator holders get no listener.
        if (viewHolder !is CreateExpenseMenuItemViewHolder) {
            return
        }

        viewHolder.itemView.setOnTouchListener(
            object: View.OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    // A null event gives a null action, which matches no branch, so no animation
                    // plays.
                    val action: Int? = event?.getAction()

                    when (action) {
                        MotionEvent.ACTION_DOWN -> viewHolder.onPressAnimation()
                        // Both UP and CANCEL end the press, so a touch taken over by a scroll does
                        // not leave the item looking pressed.
                        MotionEvent.ACTION_UP -> viewHolder.offPressAnimation()
                        MotionEvent.ACTION_CANCEL -> viewHolder.offPressAnimation()
                    }

                    // The event is still passed to the view's own onTouchEvent, so normal click
                    // handling continues after the animation. That call's result is returned; with
                    // a null view, true is returned and the event is consumed.
                    return view?.onTouchEvent(event) ?: true
                }
            }
        )
    }

    private fun updateHeader(holder: CreateExpenseMenuHeaderViewHolder, item: CreateExpenseMenuHeaderListItem) {
        holder.headerText = item.text
    }

    private fun updateMenuItem(holder: CreateExpenseMenuItemViewHolder, item: CreateExpenseMenuListItem) {
        holder.titleText = item.text
        holder.iconType = item.iconType
    }

    /**
     * Separators have no fields to set; the row shows its inflated layout unchanged.
     */
    private fun updateSeparator(holder: CreateExpenseMenuSeparatorViewHolder, item: CreateExpenseMenuSeparatorListItem) {
    }
}
