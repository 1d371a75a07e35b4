/*
 * Applies fonts, text colors, backgrounds, paddings and shadows to the views of expense pages, as
 * one stateless singleton. Every color is resolved against whatever activity Yapl.getActivity
 * returns at the time of the call, so these methods are meant to run while an activity is current.
 * The header, middle and footer row methods set complementary shadow edges and corner slots so
 * that a run of rows can read as one card. formatTextViewWithTypes builds a TextView's text from a
 * list of typed fragments, and the nested enum maps each fragment's type name to a span.
 */
package yapl.android.navigation.views.expensepage

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.MetricAffectingSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import java.util.Locale

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.misc.CustomTypefaceSpan
import yapl.android.misc.TypefaceUtils
import yapl.android.misc.YAPLUtils
import yapl.android.misc.layer
import yapl.android.misc.setFont
import yapl.android.misc.setPadding
import yapl.android.navigation.views.custom.LantalixSubmitButton
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder

object ExpensePagesStyler {

    // Paddings/Margins
    private const val rowHorizontalMarginsDp = 11
    /**
     * Used as the top padding of state and next-steps rows; rowHorizontalMarginsDp also supplies,
     * minus one, the outer vertical padding of header and footer rows.
     */
    private const val externalRowVerticalMarginDp = 15

    // Corner Radius
    private const val rowCornerRadiusDp = 6.0f

    // Shadow Radius
    private const val shadowRadiusDp = 5

    // Mark: Context and color helpers for code deduplication and brevity.

    private val context: Context get() = Yapl.getActivity()

    /**
     * Looks up the activity through the context getter on each call rather than caching it, so a
     * color is always resolved against the current activity.
     */
    private fun getColor(@ColorRes colorRes: Int): Int {
        return ContextCompat.getColor(context, colorRes)
    }

    // Mark: Styles for specific common views

    fun styleReceipt(imageView: ImageView) {
        // A white background fills the space around the image, since CENTER shows it at its own
        // size without scaling it to the view.
        imageView.setBackgroundColor(getColor(R.color.white))
        imageView.scaleType = ImageView.ScaleType.CENTER
        imageView.adjustViewBounds = false
    }

    /**
     * JvmOverloads generates a Java overload without hasViolation, which then takes the default of
     * false and the separator color.
     */
    @JvmOverloads
    fun styleHighlight(view: View, hasViolation: Boolean = false) {
        val color = if (hasViolation) R.color.brand_red else R.color.separator
        view.setBackgroundColor(ContextCompat.getColor(context, color))
    }

    fun styleViolationSpecificMessage(textView: TextView) {
        textView.setTextColor(ContextCompat.getColor(context, R.color.brand_red))
    }

    // If a row is appearing as the "Next Steps" view, it requires speciaal styling
    fun styleNextStepsRow(viewHolder: ListBaseViewHolder) {
        // Row background (this color may becomes visible when shadow offset is applied)
        viewHolder.rowContainer.setBackgroundColor(getColor(R.color.background))
        // Top padding of 15 with no bottom padding spaces this row off from the row above it.
        viewHolder.rowContainer.setPadding(left = rowHorizontalMarginsDp, top = externalRowVerticalMarginDp, right = rowHorizontalMarginsDp, bottom = 0)

        // Main row background
        viewHolder.mainContainer.setBackgroundColor(getColor(R.color.background))
    }

    fun styleStateRow(viewHolder: ListBaseViewHolder) {
        // Row background (this color may becomes visible when shadow offset is applied)
        viewHolder.rowContainer.setBackgroundColor(getColor(R.color.background))

        // Main row background
        viewHolder.mainContainer.setBackgroundColor(getColor(R.color.background))
        // The same padding as the next-steps row, so both kinds of row line up.
        viewHolder.rowContainer.setPadding(left = rowHorizontalMarginsDp, top = externalRowVerticalMarginDp, right = rowHorizontalMarginsDp, bottom = 0)
    }

    fun styleStateTitle(textView: TextView) {
        textView.setFont(TypefaceUtils.typefaceBold, 16)
        textView.setTextColor(getColor(R.color.text_heading))
    }

    fun styleStateMessage(textView: TextView) {
        textView.setFont(TypefaceUtils.typefaceRegular, 12)
        textView.setTextColor(getColor(R.color.text_body))
    }

    fun applyNoShadow(shadowLayout: ShadowLayout) {
        // A radius of zero draws no shadow, whatever color or offset the layout holds.
        shadowLayout.setShadowRadius(0f)
    }

    /**
     * Shared by the header, middle and footer rows; only header and footer rows get a vertical
     * offset, so middle rows add no downward shift between stacked rows.
     */
    private fun applyBaseShadow(shadowLayout: ShadowLayout, isMiddleRow: Boolean) {
        shadowLayout.setShadowColor(Color.BLACK)
        shadowLayout.setShadowOpacity(0.1f)
        shadowLayout.setCornerRadius(0f)
        if (!isMiddleRow) {
            // 1 dp is converted to pixels here, so the offset keeps its size across screen
            // densities.
            shadowLayout.setShadowDy(YAPLUtils.convertDpToPixel(1f))
        }
    }

    fun styleHeaderRow(viewHolder: ListBaseViewHolder) {
        // Row background (this color may becomes visible when shadow offset is applied)
        viewHolder.rowContainer.setBackgroundColor(getColor(R.color.background))
        // rowCornerRadiusDp of 6.0 truncates to 6 for the sides, and the top becomes 11 - 1 = 10,
        // leaving room for the shadow around the card's top edge.
        viewHolder.rowContainer.setPadding(left = rowCornerRadiusDp.toInt(), top = rowHorizontalMarginsDp - 1, right = rowCornerRadiusDp.toInt(), bottom = 0)

        applyBaseShadow(viewHolder.shadowContainer, false)
        // Hiding the bottom edge keeps the shadow from falling onto the first middle row below.
        viewHolder.shadowContainer.setHideShadow(left = false, top = false, right = false, bottom = true)

        // Main row background
        viewHolder.mainContainer.layer(R.color.white, cornerRadii = floatArrayOf(rowCornerRadiusDp, rowCornerRadiusDp, 0f, 0f))
    }

    fun styleRow(viewHolder: ListBaseViewHolder) {
        // Row background (this color may becomes visible when shadow offset is applied)
        viewHolder.rowContainer.setBackgroundColor(getColor(R.color.background))
        // No vertical padding, so consecutive middle rows touch and their white backgrounds form a
        // continuous card body.
        viewHolder.rowContainer.setPadding(left = rowCornerRadiusDp.toInt(), top = 0, right = rowCornerRadiusDp.toInt(), bottom = 0)

        applyBaseShadow(viewHolder.shadowContainer, true)
        // Both top and bottom shadows are hidden, leaving only the side shadows visible between
        // the header and footer.
        viewHolder.shadowContainer.setHideShadow(left = false, top = true, right = false, bottom = true)

        // Main row background
        viewHolder.mainContainer.setBackgroundColor(getColor(R.color.white))
    }

    fun styleFooterRow(viewHolder: ListBaseViewHolder) {
        // Row background (this color may becomes visible when shadow offset is applied)
        viewHolder.rowContainer.setBackgroundColor(getColor(R.color.background))
        // Bottom padding of 11 - 1 = 10 mirrors the header's top padding and closes the card.
        viewHolder.rowContainer.setPadding(left = rowCornerRadiusDp.toInt(), top = 0, right = rowCornerRadiusDp.toInt(), bottom = rowHorizontalMarginsDp - 1)

        applyBaseShadow(viewHolder.shadowContainer, false)
        // Only the top edge is hidden, so the footer's shadow shows below the card but not onto
        // the row above it.
        viewHolder.shadowContainer.setHideShadow(left = false, top = true, right = false, bottom = false)

        // Main row background
        viewHolder.mainContainer.layer(R.color.white, cornerRadii = floatArrayOf(0f, 0f, rowCornerRadiusDp, rowCornerRadiusDp))
    }

    fun styleHeaderUsernameText(textView: TextView) {
        textView.setFont(TypefaceUtils.typefaceBold, 12)
        textView.setTextColor(getColor(R.color.text_heading))
    }

    fun styleHeaderExpenseTypeText(textView: TextView) {
        textView.setFont(TypefaceUtils.typefaceRegular, 12)
        textView.setTextColor(getColor(R.color.text_supporting))
    }

    fun styleSingleTextLabel(textView: TextView) {
        textView.setFont(TypefaceUtils.typefaceRegular, 14)
        textView.setTextColor(getColor(R.color.text_supporting))
    }

    fun styleFieldTitle(textView: TextView) {
        textView.setFont(TypefaceUtils.typefaceBold, 12)
        textView.setTextColor(getColor(R.color.text_heading))
    }

    fun styleCostPerAttendeeText(textView: TextView) {
        textView.setFont(TypefaceUtils.typefaceBold, 10)
        textView.setTextColor(getColor(R.color.text_supporting))
    }

    fun styleFieldText(textView: TextView) {
        textView.setFont(TypefaceUtils.typefaceRegular, 16)
        textView.setTextColor(getColor(R.color.text_body))
    }

    fun styleFieldInput(textView: TextView) {
        textView.setFont(TypefaceUtils.typefaceRegular, 16)
        textView.setTextColor(getColor(R.color.text_body))
    }

    fun styleMultilineFieldInput(textView: TextView) {
        textView.setFont(TypefaceUtils.typefaceRegular, 16)
        textView.setTextColor(getColor(R.color.text_supporting))
    }

    fun styleAmountFieldInput(textView: TextView, currencySymbol: TextView) {
        textView.setFont(TypefaceUtils.typefaceRegular, 16)
        textView.setTextColor(getColor(R.color.text_body))
        currencySymbol.setFont(TypefaceUtils.typefaceRegular, 16)
        currencySymbol.setTextColor(getColor(R.color.text_body))
    }

    fun styleDate(textView: TextView) {
        textView.setFont(TypefaceUtils.typefaceRegular, 16)
        textView.setTextColor(getColor(R.color.text_body))
    }

    fun styleCurrency(textView: TextView) {
        textView.setFont(TypefaceUtils.typefaceRegular, 16)
        textView.setTextColor(getColor(R.color.text_body))
    }

    fun styleAmount(editText: EditText) {
        editText.setFont(TypefaceUtils.typefaceRegular, 16)
        editText.setTextColor(getColor(R.color.text_body))
    }

    fun styleAmountCurrency(textView: TextView) {
        textView.setFont(TypefaceUtils.typefaceRegular, 16)
        textView.setTextColor(getColor(R.color.text_body))
    }

    fun styleSelectorArrow(imageView: ImageView, hasViolation: Boolean) {
        imageView.setImageResource(R.drawable.row_arrow)
        imageView.setColorFilter(getColor(if (hasViolation) R.color.brand_red else R.color.brand_green))
    }

    fun styleSplitButton(button: Button) {
        button.setFont(TypefaceUtils.typefaceRegular, 14)
        button.setTextColor(getColor(R.color.brand_green))
    }

    fun styleDeleteButton(button: Button) {
        button.setFont(TypefaceUtils.typefaceRegular, 14)
        button.setTextColor(getColor(R.color.brand_red))
    }

    fun styleManualEntryButton(button: Button) {
        button.setFont(TypefaceUtils.typefaceRegular, 14)
        button.setTextColor(getColor(R.color.brand_green))
        // Draws a white fill with a 1-wide green outline and radius 17, so this button reads as an
        // outlined button while the split and delete buttons stay text-only.
        button.layer(R.color.white, strokeColor = R.color.brand_green, strokeWidth = 1f, cornerRadius = 17f)
    }

    fun styleUpgradeSmartScanTitle(textView: TextView) {
        textView.setFont(TypefaceUtils.typefaceBold, 16)
        textView.setTextColor(getColor(R.color.text_heading))
    }

    fun styleUpgradeSmartScanManualEntryButton(button: Button) {
        // The label is a fixed English string set here, not read from string resources.
        button.text = "Enter the details manually"
        button.setFont(TypefaceUtils.typefaceRegular, 14)
        button.setTextColor(getColor(R.color.brand_green))
    }

    fun styleRequiredFieldIndicator(view: View) {
        view.layer(R.color.brand_red, cornerRadius = 2f)
    }

    fun styleReceiptThumbnail(imageView: ImageView, isFrame: Boolean) {
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Thumbnails that are not frames only get scaling rules and keep whatever drawable they
        // already show.
        if (!isFrame) {
            return
        }
        // No image has been loaded yet so let's take placeholder icon off if any and just add the custom view
        imageView.setImageDrawable(null)
        // Uses the same 6 radius as the row cards so the frame's corners match the rows.
        imageView.layer(strokeColor = R.color.border, strokeWidth = 1f, cornerRadius = rowCornerRadiusDp)
    }

    fun styleEmptyReceiptThumbnail(imageView: ImageView) {
        imageView.scaleType = ImageView.ScaleType.CENTER
        imageView.adjustViewBounds = true
    }

    fun styleNonEditableText(textView: TextView) {
        textView.setFont(TypefaceUtils.typefaceRegular, 16)
        textView.setTextColor(getColor(R.color.text_body))
    }

    // Styling that is specific to the distance type
    // Mark: Title Text
    fun styleDistanceTraveledText(textView: TextView) {
        // Size 42 makes the distance value the dominant text on the distance page; its unit label
        // below uses 16.
        textView.setFont(TypefaceUtils.typefaceRegular, 42)
        textView.setTextColor(getColor(R.color.text_supporting))
    }

    // Mark: Unit Text
    fun styleDistanceUnitText(textView: TextView) {
        textView.setFont(TypefaceUtils.typefaceRegular, 16)
        textView.setTextColor(getColor(R.color.text_supporting))
    }

    // Mark: Background
    fun styleDistanceTraveledBackground(relativeLayout: RelativeLayout) {
        relativeLayout.setBackgroundColor(getColor(R.color.white))
    }

    fun styleGPSActionButton(actionButton: LantalixSubmitButton) {
        actionButton.setWidth(60)
    }

    fun styleResolvableViolationButton(button: Button) {
        // Like the manual entry label, this text is a fixed English string.
        button.text = "Resolve"
        button.setFont(TypefaceUtils.typefaceRegular, 12)
    }

    fun styleResolvableViolationMessageTitle(textView: TextView) {
        textView.setTextColor(getColor(R.color.text_heading))
        textView.setFont(TypefaceUtils.typefaceBold, 12)
    }

    fun styleNextStepsTitleLabel(textView: TextView) {
        textView.setTextColor(getColor(R.color.text_heading))
        textView.setFont(TypefaceUtils.typefaceBold, 10)
    }

    /**
     * Clears the text, then appends each map's "text" value with a span chosen from its "type"
     * value. A missing "text" key yields an empty fragment. For example, [{text: "Paid ", type:
     * "normal"}, {text: "now", type: "strong"}] produces "Paid " in the regular typeface followed
     * by "now" in bold.
     */
    fun formatTextViewWithTypes(textView: TextView, stringArray: List<Map<String, String>>) {
        textView.text = ""
        for (element in stringArray) {
            val thisString = element["text"] ?: ""
            val style = FragmentStyle.styleTypeByName(element["type"])
            val fragment = SpannableString(thisString)

            // The when has no else branch because it covers every FragmentStyle value; adding a
            // value to the enum requires a branch here.
            val styleSpan: MetricAffectingSpan = when (style) {
                FragmentStyle.NORMAL -> {
                    CustomTypefaceSpan(TypefaceUtils.typefaceRegular)
                }
                // EMPHASIZED applies only an italic style and does not set the regular typeface
                // that NORMAL sets.
                FragmentStyle.EMPHASIZED -> {
                    StyleSpan(Typeface.ITALIC)
                }
                FragmentStyle.STRONG -> {
                    CustomTypefaceSpan(TypefaceUtils.typefaceBold)
                }
            }

            // The span covers the whole fragment, and SPAN_EXCLUSIVE_EXCLUSIVE keeps it from
            // stretching over the next appended fragment; an empty fragment gets a zero-length
            // span and adds nothing.
            fragment.setSpan(
                styleSpan,
                0,
                thisString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            // append keeps the fragment's spans, so each piece keeps its own style in list order.
            textView.append(fragment)
        }
    }

    /**
     * Names the fragment types that formatTextViewWithTypes accepts; lookup by name goes through
     * styleTypeByName.
     */
    private enum class FragmentStyle{
        NORMAL,
        EMPHASIZED,
        STRONG;
        companion object {
            /**
             * Matching ignores case because the name is uppercased first, so "strong" and "Strong"
             * both give STRONG. Locale.ROOT keeps the uppercasing the same on every device locale.
             * An unrecognized name logs an alert and falls back to NORMAL, while a null name
             * returns NORMAL without logging.
             */
            fun styleTypeByName(name: String?): FragmentStyle {
                name?.let {
                    try {
                        return FragmentStyle.valueOf(it.uppercase(Locale.ROOT))
                    } catch (e: IllegalArgumentException) {
                        Yapl.logAlert("Unexpected fragment style in ReportControllerHistoryViewCell!")
                        return NORMAL
                    }
                } ?: run {
                    return NORMAL
                }
            }
        }
    }
}
