/*
 * Builds one card row of a RecyclerView list. The constructor finds each child view of the
 * inflated row by resource id and stores it in a field, then applies fixed colors and
 * ListPagesStyler styles once. Because this styling runs in init, it happens once per created
 * holder, not on every bind. Anything that differs between cards must therefore be set through the
 * public fields after construction.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.misc.RoundedRelativeLayout
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.listpages.ListPagesStyler

/**
 * Every field is assigned exactly once in init and is public, so code outside the class can fill
 * in card-specific text, images and visibility.
 */
class CardControllerCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var shadowContainer: ShadowLayout
    var mainContainer: RoundedRelativeLayout
    var imageRoundedContainer: RoundedRelativeLayout
    var deactivatedRoundedContainer: RoundedRelativeLayout
    var deactivatedExplanationContainer: RelativeLayout
    var remainingLimitView: RelativeLayout
    var cardTypeTextView: TextView
    var cardNameTextView: TextView
    var cardNumberValueTextView: TextView
    var remainingLimitTextView: TextView
    var remainingLimitValueTextView: TextView
    var deactivatedTitleTextView: TextView
    var deactivatedExplanationTextView: TextView
    var virtualCardDescription: TextView
    var limitTypeLabel: TextView
    var limitTypeValue: TextView
    var limitTypeDescription: TextView
    var adminIssuedTitle: TextView
    var adminIssuedValue: TextView
    var cardIcon: ImageView
    var warningIcon: ImageView
    var cardImageView: ImageView
    var requestCardButton: Button
    var showDetailsButton: Button
    var addToWalletButton: View
    /**
     * This is the only val; the other fields are var, though init assigns each of them just once.
     */
    val visaDisclaimerTextView: TextView

    init {
        shadowContainer = itemView.findViewById(R.id.shadow_container)
        mainContainer = itemView.findViewById(R.id.main_container)
        imageRoundedContainer = itemView.findViewById(R.id.image_rounded_container)
        deactivatedRoundedContainer = itemView.findViewById(R.id.deactivated_title_container)
        deactivatedExplanationContainer = itemView.findViewById(R.id.deactivated_explanation_container)
        remainingLimitView = itemView.findViewById(R.id.limit_container)
        cardTypeTextView = itemView.findViewById(R.id.card_type_name)
        cardNameTextView = itemView.findViewById(R.id.card_name)
        cardNumberValueTextView = itemView.findViewById(R.id.card_number_value)
        remainingLimitTextView = itemView.findViewById(R.id.limit_label)
        remainingLimitValueTextView = itemView.findViewById(R.id.limit_value)
        deactivatedTitleTextView = itemView.findViewById(R.id.deactivated_title)
        deactivatedExplanationTextView = itemView.findViewById(R.id.deactivated_explanation)
        virtualCardDescription = itemView.findViewById(R.id.virtual_card_description)
        limitTypeLabel = itemView.findViewById(R.id.limit_type_label)
        limitTypeValue = itemView.findViewById(R.id.limit_type_value)
        limitTypeDescription = itemView.findViewById(R.id.limit_type_description)
        adminIssuedTitle = itemView.findViewById(R.id.admin_issued_title)
        adminIssuedValue = itemView.findViewById(R.id.admin_issued_value)
        cardIcon = itemView.findViewById(R.id.card_icon)
        warningIcon = itemView.findViewById(R.id.warning_icon)
        cardImageView = itemView.findViewById(R.id.card_image)
        requestCardButton = itemView.findViewById(R.id.replace_card_button)
        showDetailsButton = itemView.findViewById(R.id.show_details_card_button)
        addToWalletButton = itemView.findViewById(R.id.add_to_wallet_button)
        visaDisclaimerTextView = itemView.findViewById(R.id.visa_disclaimer)

        // This call must stay after the lookups above. If applyInitialStyle ran earlier, it would
        // read fields that are not yet assigned and fail.
        applyInitialStyle()
    }

    private fun applyInitialStyle() {
        // Colors are resolved against the activity returned by Yapl.getActivity(), not against
        // itemView's own context.
        val yaplActivity = Yapl.getActivity()

        shadowContainer.setBackgroundColor(ContextCompat.getColor(yaplActivity, R.color.white))
        cardIcon.setColorFilter(ContextCompat.getColor(yaplActivity, R.color.text_supporting))

        // This casts the row root to FrameLayout, so the row layout needs a FrameLayout root or
        // construction throws ClassCastException.
        ListPagesStyler.styleRow(itemView as FrameLayout, shadowContainer, mainContainer)
        ListPagesStyler.styleConnectedCardsCardType(cardTypeTextView)
        ListPagesStyler.styleConnectedCardsTitle(remainingLimitTextView)
        ListPagesStyler.styleConnectedCardsTitle(cardNameTextView)
        ListPagesStyler.styleConnectedCardsValue(remainingLimitValueTextView)
        ListPagesStyler.styleConnectedCardsValue(cardNumberValueTextView)
        ListPagesStyler.styleConnectedCardsValue(virtualCardDescription)

        // Several views get no style here: requestCardButton, addToWalletButton, warningIcon,
        // cardImageView, visaDisclaimerTextView and the two plain RelativeLayout containers.
        ListPagesStyler.styleConnectedCardsTitle(limitTypeLabel)
        ListPagesStyler.styleConnectedCardsValue(limitTypeValue)
        ListPagesStyler.styleConnectedCardsValue(limitTypeDescription)
        ListPagesStyler.styleConnectedCardsTitle(adminIssuedTitle)
        ListPagesStyler.styleConnectedCardsValue(adminIssuedValue)
        ListPagesStyler.styleConnectedCardDeactivatedTitles(deactivatedTitleTextView)
        ListPagesStyler.styleConnectedCardsDeactivatedExplanation(deactivatedExplanationTextView)
        ListPagesStyler.styleShowDetailsCardButton(showDetailsButton)
        ListPagesStyler.styleRoundedImageContainer(imageRoundedContainer)
        ListPagesStyler.styleRoundedDeactivatedContainer(deactivatedRoundedContainer)
    }
}
