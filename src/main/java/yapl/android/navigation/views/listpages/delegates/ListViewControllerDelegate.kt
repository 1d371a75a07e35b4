/*
 * Defines the contract that each list-page delegate here fulfils. Six hooks must be implemented,
 * covering row descriptors, recycler setup, models, binding and the control banner. The scroll,
 * chat-input and callback hooks default to doing nothing.
 */
package yapl.android.navigation.views.listpages.delegates

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import yapl.android.navigation.views.ViewHolderDescriptor
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.android.navigation.views.listpages.reportdetails.models.LoadingListItem
import yapl.android.navigation.views.listpages.reportdetails.viewholders.LoadingListItemViewHolder
import yapl.js.jscnative.JSCFunction

interface ListViewControllerDelegate {
    fun getViewHolderDescriptors() : Map<String, ViewHolderDescriptor>
    fun customizeRecyclerView(recyclerView: RecyclerView)
    fun createModelForListItem(listItem: Map<String, Any>) : BaseListItem
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: BaseListItem)
    fun setupControlBanner(view: ViewGroup, arguments: Map<String, Any>)
    fun updateControlBanner(view : ViewGroup, arguments : Map<String, Any>)
    /**
     * These are no-ops by default, so delegates without a scroll button, chat input, link handling
     * or attachment handling need not override them.
     */
    fun hideScrollButton() {}
    fun showScrollButton() {}
    fun setupChatCommentInput(view: ViewGroup, arguments: Map<String, Any>) {}
    fun updateChatCommentInput(arguments: Map<String, Any>) {}
    fun setScrollButton(recyclerView: RecyclerView, index: Int, buttonText: String, markAllCommentsAsReadCallback: JSCFunction) {}
    fun setReportCommentLinkTapHandler(onLinkSelected: JSCFunction) {}
    fun setAttachmentTappedCallback(onAttachmentTapped: JSCFunction) {}

    /**
     * A shared binder for loading rows. It sets the label, starts the spinner on every bind, and
     * then applies the loading-row styling.
     */
    fun updateLoadingItem(viewHolder: LoadingListItemViewHolder, listItem: LoadingListItem) {
        viewHolder.titleLabel.text = listItem.text
        viewHolder.lantalixLoadingSpinner.startAnimating()

        ListPagesStyler.styleLoadingListItem(viewHolder)
    }
}
