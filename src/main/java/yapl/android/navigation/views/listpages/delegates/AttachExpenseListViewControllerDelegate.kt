/*
 * Turns the expenses list's empty placeholder into an upload prompt: once the parent has bound it,
 * the icon shows the upload-receipt drawable, is resized, and calls the item's JS callback when
 * tapped.
 */
package yapl.android.navigation.views.listpages.delegates

import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.android.navigation.views.listpages.models.GenericPlaceholderListItem
import yapl.android.navigation.views.listpages.viewholders.GenericPlaceholderViewHolder

class AttachExpenseListViewControllerDelegate : ExpensesListViewControllerDelegate() {
    override fun updatePlaceholder(viewHolder: GenericPlaceholderViewHolder, listItem: GenericPlaceholderListItem) {
        // Runs first, so the image and click listener set below replace any that the parent set.
        super.updatePlaceholder(viewHolder, listItem)
        viewHolder.iconImageView?.setOnClickListener { Yapl.callJSFunction(listItem.onButtonTapCallback) }
        viewHolder.iconImageView?.setImageResource(R.drawable.empty_upload_receipt)
        ListPagesStyler.resizePlaceholderIcon(viewHolder.iconImageView!!)
    }
}
