/*
 * Binds a list of payment cards and single-line text rows. The descriptor map picks a layout and
 * view holder for each type string, and createModelForListItem turns each raw map into a typed
 * model. onBindViewHolder then sends the pair to the matching update method, using the same
 * string. Card rows are filled from the model, with visibility driven by the Lantalix and
 * deactivated flags, and taps are forwarded to JS callbacks named in the model. The add-to-wallet
 * button is decided asynchronously from WalletManager token checks, and the control banner is
 * hidden.
 */
package yapl.android.navigation.views.listpages.delegates

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.image.ImageUtils
import yapl.android.managers.WalletManager
import yapl.android.navigation.views.ViewHolderDescriptor
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.android.navigation.views.expensepage.models.GenericSingleTextFieldListItem
import yapl.android.navigation.views.expensepage.viewholders.GenericSingleTextFieldViewHolder
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.android.navigation.views.listpages.models.CardControllerCardListItem
import yapl.android.navigation.views.listpages.viewholders.CardControllerCardViewHolder

open class CardListViewControllerDelegate : ListViewControllerDelegate {
    
    companion object {
        /**
         * Type string for text rows, shared by the descriptor map, model creation and binding, so
         * all three must agree on it.
         */
        private const val SINGLE_TEXT_FIELD = "generic.single.text.field"
        /**
         * Type string for card rows, used the same way in all three places.
         */
        private const val CARD_ROW_ID = "CardViewCell"

    }

    override fun getViewHolderDescriptors(): MutableMap<String, ViewHolderDescriptor> {
        val map = mutableMapOf<String, ViewHolderDescriptor>()
        map[SINGLE_TEXT_FIELD] = ViewHolderDescriptor(R.layout.generic_single_text_view_row, GenericSingleTextFieldViewHolder::class.java)
        map[CARD_ROW_ID] = ViewHolderDescriptor(R.layout.card_controller_card_row, CardControllerCardViewHolder::class.java)
        return map
    }

    override fun createModelForListItem(listItem: Map<String, Any>): BaseListItem {
        // The raw map must hold a String under "type": a missing or non-String value fails the
        // cast, and an unknown string throws IllegalStateException.
        return when (listItem["type"] as String) {
            SINGLE_TEXT_FIELD -> GenericSingleTextFieldListItem(listItem)
            CARD_ROW_ID -> CardControllerCardListItem(listItem)
            else -> throw IllegalStateException("Unable to handle model of type ${listItem["type"]}")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: BaseListItem) {
        when (model.type) {
            SINGLE_TEXT_FIELD -> updateGenericSingleTextField(holder as GenericSingleTextFieldViewHolder, model as GenericSingleTextFieldListItem)
            // Unlike the hard casts for text rows, these are safe casts: a mismatched holder or
            // model reaches updateCard as null, and the row is left unbound instead of throwing.
            CARD_ROW_ID -> updateCard(holder as? CardControllerCardViewHolder, model as? CardControllerCardListItem)
            else -> throw IllegalStateException("Unable to find proper handler for cell of type ${model.type}")
        }
    }

    private fun updateGenericSingleTextField(viewHolder: GenericSingleTextFieldViewHolder, model: GenericSingleTextFieldListItem) {
        viewHolder.genericTextView.text = model.title
        viewHolder.setSeparatorLineVisibility(model.shouldShowSeparator)

        //Styled View Holders
        ExpensePagesStyler.styleFooterRow(viewHolder)
        ExpensePagesStyler.styleSingleTextLabel(viewHolder.genericTextView)
    }

    open fun updateCard(viewHolder: CardControllerCardViewHolder?, listItem: CardControllerCardListItem?) {

        if ((viewHolder != null) && (listItem != null)){

            val context = viewHolder.cardImageView.context
            // Looks the drawable up at run time by the name string in the model; getIdentifier
            // returns 0 when the package has no drawable of that name.
            val resId = context.getResources().getIdentifier(listItem.cardImage, "drawable", context.getPackageName())

            viewHolder.cardImageView.setImageResource(resId)

            // Only deactivated Lantalix cards are greyed out.
            if (listItem.isDeactivated && listItem.isLantalixCard) ImageUtils.greyScale(viewHolder.cardImageView)

            viewHolder.cardNumberValueTextView.text = listItem.cardNumber
            viewHolder.cardTypeTextView.text = listItem.cardType
            viewHolder.remainingLimitValueTextView.text = listItem.availableSpend

            viewHolder.cardNameTextView.text = listItem.cardNameTitle
            viewHolder.remainingLimitTextView.text = listItem.remainingLimitTitle
            viewHolder.requestCardButton.text = listItem.buttonTitle
            viewHolder.deactivatedTitleTextView.text = listItem.deactivatedTitle
            viewHolder.deactivatedExplanationTextView.text = listItem.deactivatedExplanation;
            viewHolder.virtualCardDescription.text = listItem.virtualCardDescription




            viewHolder.limitTypeLabel.text = listItem.limitTypeTitle
            viewHolder.limitTypeValue.text = listItem.limitType
            viewHolder.limitTypeDescription.text = listItem.limitDescription

            //Hide limit type value if empty
            viewHolder.limitTypeValue.visibility = if (listItem.limitType.isEmpty()) View.GONE else View.VISIBLE

            viewHolder.adminIssuedTitle.text = listItem.adminIssuedNameTitle
            viewHolder.adminIssuedValue.text = listItem.adminIssuedNameValue

            // Hide admin issued if empty
            if (listItem.adminIssuedNameValue.isEmpty()) {
                viewHolder.adminIssuedTitle.visibility = View.GONE
                viewHolder.adminIssuedValue.visibility = View.GONE
            } else {
                viewHolder.adminIssuedTitle.visibility = View.VISIBLE
                viewHolder.adminIssuedValue.visibility = View.VISIBLE
            }

            // Non-Lantalix cards hide the button, limit, deactivated notice and disclaimer.
            // Lantalix cards show the button when active and the notice when deactivated.
            val showRequestCardButton = listItem.isLantalixCard && !listItem.isDeactivated
            val showDeactivatedCard = listItem.isLantalixCard && listItem.isDeactivated
            // The limit block and the Visa disclaimer follow isLantalixCard alone, so a
            // deactivated Lantalix card still shows its limit alongside the deactivated notice.
            val showRemainingLimit = listItem.isLantalixCard
            viewHolder.requestCardButton.visibility = if (showRequestCardButton) View.VISIBLE else View.GONE
            viewHolder.remainingLimitView.visibility = if (showRemainingLimit) View.VISIBLE else View.GONE
            viewHolder.deactivatedExplanationContainer.visibility = if (showDeactivatedCard) View.VISIBLE else View.GONE
            viewHolder.deactivatedRoundedContainer.visibility = if (showDeactivatedCard) View.VISIBLE else View.GONE
            viewHolder.visaDisclaimerTextView.visibility =
                if (listItem.isLantalixCard) View.VISIBLE else View.GONE
            // The style depends only on shouldTerminateCard, so it is applied even when the button
            // is hidden for non-Lantalix or deactivated cards.
            if (listItem.shouldTerminateCard) {
                ListPagesStyler.styleCancelCardButton(viewHolder.requestCardButton)
            } else {
                ListPagesStyler.styleReplaceCardButton(viewHolder.requestCardButton)
            }

            val cardIconResourceId =
                if (listItem.isLantalixCard) R.drawable.icon_corporate_card
                else R.drawable.icon_credit_card
            viewHolder.cardIcon.setImageResource(cardIconResourceId)
            viewHolder.warningIcon.setImageResource(R.drawable.expense_total_warning_icon)

            // adapterPosition is read when the tap happens, so the JS callback gets the row's
            // current position rather than its position at bind time.
            viewHolder.requestCardButton.setOnClickListener { Yapl.callJSFunction(listItem.onActionButtonTapped, viewHolder.adapterPosition) }
            viewHolder.addToWalletButton.setOnClickListener { Yapl.callJSFunction(listItem.onAddToWalletRequested, viewHolder.adapterPosition) }

            val detailsButtonVisibility = if (listItem.shouldShowDetailsButton) View.VISIBLE else View.GONE
            val descriptionVisibility = if (listItem.shouldShowDescription) View.VISIBLE else View.GONE

            viewHolder.showDetailsButton.visibility = detailsButtonVisibility
            viewHolder.showDetailsButton.text = listItem.showDetailsText
            viewHolder.virtualCardDescription.visibility = descriptionVisibility
            viewHolder.showDetailsButton.setOnClickListener { Yapl.callJSFunction(listItem.onShowDetailsTapped, viewHolder.adapterPosition) }

            // Hidden first on every bind, so a recycled row never keeps the previous card's state;
            // the branches below can only turn it back on.
            viewHolder.addToWalletButton.visibility = View.GONE
            // The model is stored as a tag so that late wallet answers can check by identity
            // whether this row still shows the same card.
            viewHolder.addToWalletButton.tag = listItem

            if (listItem.shouldShowAddToWalletButton) {
                // With no token references to check, the button is shown at once.
                if (listItem.tokenReferenceIdList.isEmpty()) {
                    viewHolder.addToWalletButton.visibility = View.VISIBLE
                } else {
                    // Each card keeps its own answers, which the wallet gives later.
                    var cardHasBeenAddedToDevice = false
                    // The counter and flag are captured and shared by all callbacks of this bind;
                    // the counter numbers answers in the order they arrive, not in list order.
                    var tokenRefIdsCounter = 1
                    for (id in listItem.tokenReferenceIdList) {
                        // If a check never answers, the counter never reaches the list size and
                        // the button stays hidden.
                        WalletManager.checkTokenStatus(id) { cardIsActivated ->
                            // Skip answers that arrive after the row was bound to another card.
                            if (viewHolder.addToWalletButton.tag !== listItem) return@checkTokenStatus

                            if (!cardIsActivated) {
                                cardHasBeenAddedToDevice = true
                                viewHolder.addToWalletButton.visibility = View.GONE
                            } else if (!cardHasBeenAddedToDevice && tokenRefIdsCounter == listItem.tokenReferenceIdList.size) {
                                viewHolder.addToWalletButton.visibility = View.VISIBLE
                            }

                            // Counted after the check, so the answer whose number equals the list
                            // size is the final one; stale answers return early and are not
                            // counted.
                            tokenRefIdsCounter++
                        }
                    }
                }
            }


        }
   }

    /**
     * Lists using this delegate show no control banner, and subclasses inherit this unless they
     * override it.
     */
    override fun setupControlBanner(view: ViewGroup, arguments: Map<String, Any>) {
        //Hide the control banner
        view.visibility = View.GONE;


    }

    /**
     * Left empty, because setupControlBanner has already hidden the banner.
     */
    override fun updateControlBanner(view: ViewGroup, arguments: Map<String, Any>) {
    }

    override fun customizeRecyclerView(recyclerView: RecyclerView) {

    }
}
