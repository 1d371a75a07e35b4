package yapl.android.navigation.views.settings

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.RoundedRelativeLayout
import yapl.android.misc.TypefaceUtils
import yapl.android.misc.YAPLUtils
import yapl.android.misc.layer
import yapl.android.misc.setPadding
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.android.navigation.views.listpages.viewholders.BillingCardViewHolder
import yapl.android.navigation.views.listpages.viewholders.SubscriptionPriceOptionViewHolder

/**
 * Class to handle all of the styling (fonts, colors, images, etc.) for the Account Settings view, including the
 * Subscription Management page.
 */
object AccountSettingsStyler {
    /**
     * Resolved through Yapl.getActivity() on every access, so the object holds no activity
     * reference but needs a live activity whenever styling runs.
     */
    private val context: Context
        get() = Yapl.getActivity()

    /**
     * Returns the color (int value) for the colorResourceID param
     */
    private fun getColor(colorResourceId: Int): Int {
        // Views take resolved ARGB ints for colors, so resource ids must go through here before
        // setTextColor or setBackgroundColor.
        return ContextCompat.getColor(context, colorResourceId)
    }

    /**
     * Style the [title] TextView.
     */
    fun styleSubscriptionDetailsTitle(title: TextView) {
        title.typeface = TypefaceUtils.getTypefaceRegular()
        title.setTextColor(getColor(R.color.slate_gray))
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
    }

    /**
     * Style the [text] TextView.
     */
    fun stylePolicySmartScansMessage(text: TextView) {
        text.typeface = TypefaceUtils.getTypefaceRegular()
        text.setTextColor(getColor(R.color.cool_gray))
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
    }

    /**
     * Style the [text] TextView.
     */
    fun styleSubscriptionDetailsText(text: TextView) {
        text.typeface = TypefaceUtils.getTypefaceRegular()
        text.setTextColor(getColor(R.color.slate_gray))
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
    }

    /**
     * Style the [button].
     */
    fun styleBillingActionButton(button: Button) {
        button.layer(strokeColor = R.color.brand_green, strokeWidth = 1.0f, cornerRadius = 16.0f)
        button.setTextColor(getColor(R.color.brand_green))
        button.typeface = TypefaceUtils.getTypefaceRegular()
    }

    /**
     * Style the [button].
     */
    fun styleCancelSubscriptionButton(button: Button) {
        button.layer(strokeWidth = 0f)
        button.typeface = TypefaceUtils.getTypefaceRegular()
        button.setTextColor(getColor(R.color.text_light_gray))
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
    }

    /**
     * Style the [mainView] LinearLayout and the ShadowLayout that wraps it.
     */
    fun styleSubscriptionManagementView(mainView: LinearLayout, shadowLayout: ShadowLayout) {
        // Style the shadow around the view
        shadowLayout.setShadowColor(Color.BLACK)
        // The shadow takes pixels while layer gets the raw 6f; keep both at 6 so the shadow
        // outline follows the view's corners.
        shadowLayout.setShadowOpacity(0.045f)
        shadowLayout.setCornerRadius(YAPLUtils.convertDpToPixel(6f)) // Same as corner radius
        shadowLayout.setShadowOffsets(YAPLUtils.convertDpToPixel(3f), YAPLUtils.convertDpToPixel(5f))

        mainView.layer(R.color.white, cornerRadius = 6f)
    }

    /**
     * Style the [mainContainer] RelativeLayout and the ShadowLayout that wraps it.
     */
    fun styleStepPageViewShadow(mainContainer: RoundedRelativeLayout, shadowLayout: ShadowLayout) {
        // Style the shadow around the view
        shadowLayout.setShadowColor(Color.BLACK)
        shadowLayout.setShadowOpacity(0.045f)
        shadowLayout.setCornerRadius(YAPLUtils.convertDpToPixel(6f)) // Same as corner radius
        shadowLayout.setShadowOffsets(YAPLUtils.convertDpToPixel(3f), YAPLUtils.convertDpToPixel(5f))

        // The clip radius, the layer radius and the shadow radius all use 6 so the corners line
        // up.
        mainContainer.setCornerRadius(YAPLUtils.convertDpToPixel(6f))

        mainContainer.layer(android.R.color.white, cornerRadius = 6f)

        // Layouts without an overlay view return null here and skip this step; when there is one,
        // it gets the same 6dp corners so it stays inside the rounded container.
        val overlayBackgroundView = mainContainer.findViewById<RoundedRelativeLayout>(R.id.overlay)
        overlayBackgroundView?.let {
            overlayBackgroundView.setCornerRadius(YAPLUtils.convertDpToPixel(6f))
            overlayBackgroundView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    /**
     * Style a policy plan row. Similar to a list row but with more styling options.
     *
     * @param outlineContainer The RelativeLayout that contains everything and may have an outline if the plan is
     * selected.
     * @property outlineShadowContainer The ShadowLayout that contains everything and may have an outline/shadow if
     * the plan is selected.
     * @property isSectionFooter Whether the row is the last row in a section.
     * @property isSectionHeader Whether the row is the first row in a section.
     * @property isSelected Whether the plan for this row is currently selected.
     */
    fun stylePolicyPlanLayout(
        outlineContainer: RelativeLayout,
        outlineShadowContainer: ShadowLayout,
        isSectionFooter: Boolean,
        isSectionHeader: Boolean,
        isSelected: Boolean) {

        // Runs first because it sets the light gray outline; the selected layer below is then
        // applied last with a 2-wide brand green stroke.
        styleRoundedShadowContainer(outlineContainer, outlineShadowContainer)

        if (isSelected) {
            outlineContainer.layer(R.color.white, R.color.brand_green, 2f, 8f)
        }

        // Style the top and bottom margins for sections
        val layoutParams = outlineShadowContainer.layoutParams as RelativeLayout.LayoutParams
        // Top and bottom margins start from 0 so a reused row does not keep an earlier bind's
        // margins; the side margins keep their values.
        var topMargin = 0
        var bottomMargin = 0

        // A row that is both header and footer gets only the header's 13dp top margin. A footer's
        // top margin is set to 0.
        if (isSectionHeader) {
            topMargin = YAPLUtils.convertDpToPixel(13f).toInt() // Increase the top margin to add space below the top
        } else if (isSectionFooter) {
            bottomMargin = YAPLUtils.convertDpToPixel(13f).toInt() // Increase the bottom margin to add space below the bottom
            topMargin = 0
        }

        layoutParams.setMargins(layoutParams.leftMargin, topMargin, layoutParams.rightMargin, bottomMargin)
        // Reassigning the params makes the view request a new layout; changing the fields alone
        // does not.
        outlineShadowContainer.layoutParams = layoutParams
    }

    /**
     * Style a policy plan button.
     *
     * @param checkmarkImageView The checkmarkImageView that only displays for isSelected plans.
     * @param actionButton The button for the action, such as upgrade plan.
     * @property isButtonSelectable Whether the button for this row is selectable. i.e., not currently selected.
     */
    fun stylePolicyPlanButton(checkmarkImageView: ImageView, actionButton: Button, isButtonSelectable: Boolean) {
        // INVISIBLE rather than GONE keeps the checkmark's space, so the button does not shift
        // between states. The current plan's button is unclickable with a transparent background.
        if (isButtonSelectable) {
            checkmarkImageView.setVisibility(View.INVISIBLE)
            actionButton.setClickable(true)
            actionButton.background =
                ContextCompat.getDrawable(Yapl.getActivity(), R.drawable.rounded_green_gradient_button)
            actionButton.setTextColor(getColor(R.color.white))
        } else {
            checkmarkImageView.setVisibility(View.VISIBLE)
            actionButton.setClickable(false)
            actionButton.setBackgroundColor(getColor(android.R.color.transparent))
            actionButton.setTextColor(getColor(R.color.brand_dark_green))
        }
    }

    /**
     * Style a [outlineContainer] rounded RelativeLayout and [outlineShadowContainer] ShadowLayout that applies rounded shadow to it.
     */
    fun styleRoundedShadowContainer(outlineContainer: RelativeLayout, outlineShadowContainer: ShadowLayout) {
        // Shadow Styling
        outlineShadowContainer.setShadowColor(getColor(R.color.black))
        outlineShadowContainer.setShadowRadius(YAPLUtils.convertDpToPixel(3f))
        outlineShadowContainer.setShadowOpacity(0.05f)

        // Rounded Container Styling
        outlineContainer.layer(R.color.white, R.color.light_gray, 1f, 8f)
    }

    /**
     * Style a list row that has a shadow underneath it.
     */
    fun styleRow(viewHolder: ListBaseViewHolder) {
        viewHolder.rowContainer.setBackgroundColor(getColor(R.color.white))
        // Nullable argument so the extension is used instead of View.setPadding
        val zero: Int? = 0
        viewHolder.rowContainer.setPadding(zero, zero, zero, zero)
        // With zero offset and radius, shadowContainer draws no shadow, and the square corners
        // match the flat white row.
        viewHolder.shadowContainer.setShadowDy(YAPLUtils.convertDpToPixel(0f))
        viewHolder.shadowContainer.setShadowRadius(YAPLUtils.convertDpToPixel(0f))
        viewHolder.mainContainer.layer(android.R.color.white, cornerRadius = 0f)
        viewHolder.mainContainer.setClipChildren(true)
    }

    /**
     * Style a policy billing card row.
     */
    fun styleBillingCardRow(viewHolder: BillingCardViewHolder, isSubscriptionCancelled: Boolean) {
        // Requires the billing card's item view to be a FrameLayout, or the cast throws
        // ClassCastException.
        val itemView = viewHolder.itemView as FrameLayout
        val shadowContainer = viewHolder.shadowContainer
        val mainContainer = viewHolder.mainContainer

        ListPagesStyler.styleRow(itemView, shadowContainer, mainContainer)

        // Style Text View Colors
        val defaultTextViewColor = if (isSubscriptionCancelled) {
            R.color.slate_gray
        } else {
            R.color.white
        }

        val textViewColor = getColor(defaultTextViewColor)

        with (viewHolder) {
            cardholderNameTextView.setTextColor(textViewColor)
            expirationDateTextView.setTextColor(textViewColor)
            lastFourDigitsTextView.setTextColor(textViewColor)
            creditCardDotsTextView.setTextColor(textViewColor)
            currencyTextView.setTextColor(textViewColor)

            // Style Cardholder Text
            cardholderNameTextView.typeface = TypefaceUtils.getTypefaceRegular()

            // Style Shadow
            roundedOutlineShadowContainer.setShadowColor(getColor(R.color.black))
            roundedOutlineShadowContainer.setShadowRadius(YAPLUtils.convertDpToPixel(4f))
            // 12dp matches the 12f corner radius given to the cancelled card's background.
            roundedOutlineShadowContainer.setCornerRadius(YAPLUtils.convertDpToPixel(12f))
            roundedOutlineShadowContainer.setShadowOpacity(0.10f)

            // Style Rounded Container, with a gradient unless the subscription is cancelled
            if (isSubscriptionCancelled) {
                roundedOutlineContainer.layer(R.color.disabled_gray, cornerRadius = 12f)
            } else {
                // The gradient drawable replaces the whole background instead of going through
                // layer.
                roundedOutlineContainer.setBackgroundResource(R.drawable.credit_card_background_gradient)
            }

            // Style Money Symbol
            val moneySymbolCircleColor: Int = if (!isSubscriptionCancelled) R.color.brand_green else R.color.gray
            // Brand green behind the currency symbol for active subscriptions, gray once
            // cancelled; the 24 radius rounds it.
            currencyTextView.layer(moneySymbolCircleColor, cornerRadius = 24f)

            setSeparatorLineVisibility(true)
        }
    }

    /**
     * Style a policy upgrade price option row.
     */
    fun stylePriceOptionRow(viewHolder: SubscriptionPriceOptionViewHolder, hasExtraBottomPadding: Boolean, isSelected: Boolean) {
        viewHolder.titleTextView.typeface = TypefaceUtils.getTypefaceRegular()
        // Add extra margin to the layout

        val layoutParams = viewHolder.roundedOutlineShadowContainer.layoutParams as RelativeLayout.LayoutParams
        // The bottom margin is always written, either 20dp or 0, so a reused row does not keep
        // extra padding from an earlier bind.
        layoutParams.setMargins(
            layoutParams.leftMargin,
            layoutParams.topMargin,
            layoutParams.rightMargin,
            if (hasExtraBottomPadding) YAPLUtils.convertDpToPixel(20f).toInt() else 0)

        viewHolder.roundedOutlineShadowContainer.setLayoutParams(layoutParams)

        // Update styling for the shadow container and cell, which is for selected cells
        styleRoundedShadowContainer(viewHolder.roundedOutlineContainer, viewHolder.roundedOutlineShadowContainer)
        if (isSelected) {
            viewHolder.roundedOutlineContainer.layer(R.color.white, R.color.brand_green, 2f, 8f)
        }

        // Style the body of the cell
        val itemView = viewHolder.itemView as FrameLayout
        val shadowContainer = viewHolder.shadowContainer
        val mainContainer = viewHolder.mainContainer

        ListPagesStyler.styleRow(itemView, shadowContainer, mainContainer)
    }

    /**
     * Styles a [mainView] ConstraintLayout that applies rounded shadow to it.
     * @param mainView The view to apply styling to.
     * @param shadowLayout The shadow layout container that is wrapped around [mainView].
     */
    fun styleInvitePageView(mainView: ConstraintLayout, shadowLayout: ShadowLayout) {
        // Style the shadow around the view
        shadowLayout.setShadowColor(Color.BLACK)
        // Same shadow values as the subscription management and step pages, so these cards match.
        shadowLayout.setShadowOpacity(0.045f)
        shadowLayout.setCornerRadius(YAPLUtils.convertDpToPixel(6f)) // Same as corner radius
        shadowLayout.setShadowOffsets(YAPLUtils.convertDpToPixel(3f), YAPLUtils.convertDpToPixel(5f))

        mainView.layer(R.color.white, cornerRadius = 6f)
    }

    /**
     * Styles a [title] TextView.
     * @param title The view to apply styling to.
     */
    fun styleInvitePageHeaderTextView(title: TextView) {
        title.typeface = TypefaceUtils.getTypefaceBold()
        title.setTextColor(getColor(R.color.text_heading))
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
    }

    /**
     * Styles a [text] TextView.
     * @param text The view to apply styling to.
     */
    fun styleInvitePageSubheaderTextView(text: TextView) {
        text.typeface = TypefaceUtils.getTypefaceRegular()
        text.setTextColor(getColor(R.color.text_body))
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
    }
}
