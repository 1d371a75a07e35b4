/*
 * Applies fonts, text sizes, colors, shadows, rounded backgrounds, margins and visibility to
 * list-page views and view holders, and maps status and reward strings to color resource IDs.
 * Every helper sits in the companion object and keeps no state of its own. Colors are resource IDs
 * resolved at call time against either the current activity or Yapl.getInstance(). The row stylers
 * share applyBaseShadow and the four flags passed to setHideShadow, so a header row, middle rows
 * and a footer row styled in turn form one card group with 10 units of padding above the first row
 * and below the last. The status mappers feed styleStatus, styleReservationStatus and
 * styleExpenseRewardLabel, which take their background, border and text colors from one lowercased
 * string.
 */
package yapl.android.navigation.views.listpages

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import java.util.Locale
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.CustomTypefaceSpan
import yapl.android.misc.RoundedRelativeLayout
import yapl.android.misc.TypefaceUtils
import yapl.android.misc.YAPLUtils
import yapl.android.misc.layer
import yapl.android.misc.setFont
import yapl.android.misc.setPadding
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.custom.SmartScanningAnimatedView
import yapl.android.navigation.views.expensepage.viewholders.GenericToggleViewHolder
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder
import yapl.android.navigation.views.listpages.reportdetails.viewholders.LoadingListItemViewHolder
import yapl.android.navigation.views.listpages.reportdetails.viewholders.ReportControllerLoadingViewHolder
import yapl.android.navigation.views.listpages.reportdetails.viewholders.historyitems.ReportControllerCommentViewHolder
import yapl.android.navigation.views.listpages.reportdetails.viewholders.historyitems.ReportControllerHistoryViewHolder
import yapl.android.navigation.views.listpages.viewholders.AccountHeaderViewHolder
import yapl.android.navigation.views.listpages.viewholders.MenuActionRowViewHolder
import yapl.android.navigation.views.listpages.viewholders.MenuRowViewHolder
import yapl.android.navigation.views.listpages.viewholders.SectionHeaderViewHolder

/**
 * Styling helpers for the rows and views shown on the list pages.
 */
class ListPagesStyler {

    /**
     * Callers reach every helper as ListPagesStyler.styleX without creating an instance. The class
     * body has no members outside this object.
     */
    companion object {
        private const val externalRowVerticalMarginDp = 15
        /**
         * Used twice for each rounded row: converted to pixels for setCornerRadius on a
         * RoundedRelativeLayout, and passed unconverted as cornerRadius to layer. It is also
         * reused as the bottom pair of radii in styleFooterRow.
         */
        private const val rowCornerRadiusDp = 6.0F
        private const val rowHorizontalMarginsDp = 8
        private const val rowVerticalMarginsDp = 6
        /**
         * Only the first styleRow overload reads this. It passes it as the second argument to
         * setShadowOffsets, next to a fixed 3dp.
         */
        private const val shadowRadiusDp = 5

        /**
         * This is a getter, not a stored field. Each access calls Yapl.getActivity() again, so the
         * styler holds no activity reference between calls and resolves resources against
         * whichever activity is current.
         */
        private val context: Context get() = Yapl.getActivity()
        /**
         * Turns a color resource ID into a packed ARGB int through the current activity. It
         * expects an R.color ID, not a color value.
         */
        private fun getColor(color: Int): Int = ContextCompat.getColor(context, color)

        //region colorForStatus
        fun colorForStatus(status: String): Int {
            // Returns a color resource ID, not a resolved color, so callers pass the result
            // through ContextCompat.getColor or layer. Matching lowercases with the default
            // locale, so "Approved" and "APPROVED" both give brand_green. "reimbursed" and "paid"
            // share report_reimbursed, and an empty or unlisted status falls through to
            // text_supporting.
            return when (status.lowercase(Locale.getDefault())) {
                "approved" -> R.color.brand_green
                "closed" -> R.color.border
                "open" -> R.color.brand_blue
                "processing" -> R.color.report_processing
                "reimbursed" -> R.color.report_reimbursed
                "paid" -> R.color.report_reimbursed
                "unreported" -> R.color.white
                else -> R.color.text_supporting
            }
        }
        //endregion

        //region colorForStatusText
        fun colorForStatusText(status: String): Int {
            // Paired with colorForStatus to choose text for each background. "closed" sits on the
            // border color and gets text_body, and "unreported" sits on white and gets
            // text_supporting. Every other status, including unknown ones, gets white.
            return when (status.lowercase(Locale.getDefault())) {
                "closed" -> R.color.text_body
                "unreported" -> R.color.text_supporting
                else -> R.color.white
            }
        }
        //endregion

        //region colorForReward
        fun colorForReward(status: String): Int {
            // Maps a reward grade to a color resource ID for styleExpenseRewardLabel. "great",
            // "neutral" and "bad" are matched regardless of case, and anything else gives
            // text_supporting.
            return when (status.lowercase(Locale.getDefault())) {
                "great" -> R.color.brand_green
                "neutral" -> R.color.brand_blue
                "bad" -> R.color.brand_yellow
                else -> R.color.text_supporting
            }
        }
        //endregion

        //region colorForReservationStatusBackground
        private fun colorForReservationStatusBackground(status: String): Int {
            // Background color ID for reservation pills. Six in-progress states (on time, drop
            // off, pick up, check in, check out, landed) share brand_green. "scheduled" is white,
            // so its pill's outline and text come from the two sibling mappers.
            return when (status.lowercase(Locale.getDefault())) {
                "scheduled" -> R.color.white
                "on time" -> R.color.brand_green
                "drop off", "pick up" -> R.color.brand_green
                "check in", "check out" -> R.color.brand_green
                "landed" -> R.color.brand_green
                "completed" -> R.color.text_supporting
                "canceled" -> R.color.brand_red
                "delayed" -> R.color.brand_yellow
                else -> R.color.text_supporting
            }
        }
        //endregion

        //region colorForReservationStatusBorder
        private fun colorForReservationStatusBorder(status: String): Int {
            // Border color ID that mirrors the green, red and yellow background cases.
            // "scheduled", "completed" and unknown statuses fall to the neutral border color,
            // which outlines the white "scheduled" pill.
            return when (status.lowercase(Locale.getDefault())) {
                "on time", "drop off", "pick up", "check in", "check out", "landed" -> R.color.brand_green
                "canceled" -> R.color.brand_red
                "delayed" -> R.color.brand_yellow
                else -> R.color.border
            }
        }
        //endregion

        //region colorForReservationStatusText
        private fun colorForReservationStatusText(status: String): Int {
            // Only "scheduled" gets dark text, because it is the only reservation status mapped to
            // a white background. All others get white text, including unknown statuses, which sit
            // on text_supporting.
            return when (status.lowercase(Locale.getDefault())) {
                "scheduled" -> R.color.text_supporting
                else -> R.color.white
            }
        }
        //endregion

        //region styleStatus
        fun styleStatus(textView: TextView, status: String) {
            // Trace for "Closed": background border, text text_body, and no stroke because the
            // status is not "unreported". For "unreported" the background is white, so the extra
            // 1-wide border stroke below draws the pill's outline.
            val colorBackground = colorForStatus(status)
            @ColorRes val colorText = colorForStatusText(status)
            // COMPLEX_UNIT_SP means the 10 scales with the user's font-size setting. The other
            // setTextSize calls in these helpers use the same unit.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            textView.setTextColor(ContextCompat.getColor(context, colorText))

            // Lowercases with the same locale as colorForStatus, so this check agrees with that
            // mapping.
            if (status.lowercase(Locale.getDefault()) == "unreported") {
                textView.layer(colorBackground, strokeColor = R.color.border, strokeWidth = 1F, cornerRadius = 18F)
            } else {
                textView.layer(colorBackground, cornerRadius = 18F)
            }
        }
        //endregion

        //region stylePending
        fun stylePending(textView: TextView, isPendingExpense: Boolean) {
            // Pending rows get a wrap-content, bold tag on the border color. Otherwise the width
            // is set to 0 so the label takes no horizontal room.
            if (isPendingExpense) {
                textView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                textView.setTypeface(TypefaceUtils.typefaceBold)
                textView.layer(R.color.border, cornerRadius = 3F)
            } else {
                textView.layoutParams.width = 0
            }
        }
        //endregion

        //region styleReservationStatus
        fun styleReservationStatus(textView: TextView, status: String) {
            // Three separate mappers take the same status. Trace for "Delayed": text white,
            // background brand_yellow, border brand_yellow. For "scheduled": text text_supporting,
            // background white, border the neutral border color. The stroke is always 1 and the
            // radius 18, so every reservation pill has the same shape.
            textView.typeface = TypefaceUtils.typefaceRegular
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            textView.setTextColor(
                ContextCompat.getColor(
                    context, colorForReservationStatusText(status)
                )
            )
            textView.layer(
                colorForReservationStatusBackground(status),
                strokeColor = colorForReservationStatusBorder(status),
                strokeWidth = 1F,
                cornerRadius = 18F
            )
        }
        //endregion

        //region styleReportName
        fun styleReportName(textView: TextView) {
            textView.typeface = TypefaceUtils.typefaceRegular
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_supporting))
        }
        //endregion

        //region styleReportSubmitterName
        fun styleReportSubmitterName(textView: TextView) {
            textView.typeface = TypefaceUtils.typefaceBold
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_heading))
        }
        //endregion

        //region styleMerchant
        fun styleMerchant(textView: TextView) {
            textView.typeface = TypefaceUtils.typefaceRegular
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_body))
        }
        //endregion

        //region styleUploadingLabel
        fun styleUploadingLabel(textView: TextView) {
            textView.typeface = TypefaceUtils.typefaceRegular
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f)
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_body))
            // Replaces whatever text the view holds. Text bound after this call replaces the
            // placeholder wording in turn.
            textView.text = "Uploading..."
        }
        //endregion

        //region styleAmount
        fun styleAmount(textView: TextView) {
            textView.typeface = TypefaceUtils.typefaceBold
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_heading))
        }
        //endregion

        //region styleRow
        fun styleRow(
            rowContainer: FrameLayout,
            shadowLayout: ShadowLayout,
            mainContainer: RoundedRelativeLayout
        ) {
            // Fetches the context once here rather than through the context getter; both come from
            // Yapl.getActivity().
            val ctx = Yapl.getActivity()

            // Side padding of 3 matches the left and right padding of 3 used by the other row
            // stylers. Top and bottom are 1 here, where the ViewGroup styleRow overload uses 0.
            val insetShadowMargin = 3
            rowContainer.setBackgroundColor(ContextCompat.getColor(ctx, R.color.background))
            rowContainer.setPadding(left = insetShadowMargin, top = 1, right = insetShadowMargin, bottom = 1)

            // Set the shadow padding of which the shadow can effect
            val shadowOpacity = .045F
            shadowLayout.setShadowColor(Color.BLACK)
            shadowLayout.setShadowOpacity(shadowOpacity)
            // The same 6dp radius, converted to pixels, goes to shadowLayout and mainContainer, so
            // the shadow outline and the card's clip share one radius.
            shadowLayout.setCornerRadius(YAPLUtils.convertDpToPixel(rowCornerRadiusDp))
            // Passes 3dp and shadowRadiusDp (5dp), each converted to pixels, as the two offsets.
            shadowLayout.setShadowOffsets(YAPLUtils.convertDpToPixel(3F), YAPLUtils.convertDpToPixel(shadowRadiusDp.toFloat()))

            mainContainer.setCornerRadius(YAPLUtils.convertDpToPixel(rowCornerRadiusDp))
            // Fills the card white with radius rowCornerRadiusDp. android.R.color.white is the
            // platform resource, not the app's R.color.white used for the overlay below.
            mainContainer.layer(android.R.color.white, cornerRadius = rowCornerRadiusDp)

            // findViewById searches mainContainer and its descendants. Layouts without an overlay
            // child return null and skip the let block, so this styler handles rows with or
            // without one.
            val overlay = mainContainer.findViewById<RoundedRelativeLayout>(R.id.overlay)
            overlay?.let {
                it.setCornerRadius(YAPLUtils.convertDpToPixel(rowCornerRadiusDp))
                it.setBackgroundColor(ContextCompat.getColor(it.context, R.color.white))
            }
        }
        //endregion

        //region styleRow
        fun styleRow(shadowLayout: ShadowLayout, mainContainer: RoundedRelativeLayout) {
            // Disable the shadow offset and radius
            shadowLayout.setShadowDy(YAPLUtils.convertDpToPixel(0F))
            // This overload takes no rowContainer, so the row's outer padding and background stay
            // as the layout or an earlier styler left them. Only the shadow is flattened and the
            // card rounded.
            shadowLayout.setShadowRadius(YAPLUtils.convertDpToPixel(0F))

            // Layer the view with the rounded corners
            mainContainer.setCornerRadius(YAPLUtils.convertDpToPixel(rowCornerRadiusDp))
            mainContainer.layer(android.R.color.white, cornerRadius = rowCornerRadiusDp)
            // Clip so children are not drawn outside the rounded corners
            mainContainer.clipChildren = true

            // Same optional overlay lookup as the first overload; when the view is missing, this
            // step is skipped.
            val overlay = mainContainer.findViewById<RoundedRelativeLayout>(R.id.overlay)

            overlay?.let { it2 ->
                it2.setCornerRadius(YAPLUtils.convertDpToPixel(rowCornerRadiusDp))

                // Set the background color to white
                it2.setBackgroundColor(ContextCompat.getColor(it2.context, R.color.white))
            }
        }
        //endregion

        //region styleNoResultsRow
        fun styleNoResultsRow(
            rowContainer: FrameLayout, shadowLayout: ShadowLayout, mainContainer: ViewGroup
        ) {
            // Produces a flat, full-bleed row: white outer background, zero padding, zero shadow
            // offset and radius, and square corners. styleContactRow and
            // styleAttendeeTrackingAddAttendeeRow repeat this setup; they differ only in left
            // padding or in showing the line view.
            rowContainer.setBackgroundColor(getColor(R.color.white))
            rowContainer.setPadding(left = 0, top = 0, right = 0, bottom = 0)

            shadowLayout.setShadowDy(YAPLUtils.convertDpToPixel(0F))
            shadowLayout.setShadowRadius(YAPLUtils.convertDpToPixel(0F))

            mainContainer.layer(android.R.color.white, cornerRadius = 0F)
            mainContainer.clipChildren = true
        }
        //endregion

        //region styleContactRow
        fun styleContactRow(
            rowContainer: FrameLayout, shadowLayout: ShadowLayout, mainContainer: ViewGroup
        ) {
            rowContainer.setBackgroundColor(getColor(R.color.white))
            // Identical to styleNoResultsRow except for the left padding of 10, which indents
            // contact rows.
            rowContainer.setPadding(left = 10, top = 0, right = 0, bottom = 0)

            shadowLayout.setShadowDy(YAPLUtils.convertDpToPixel(0F))
            shadowLayout.setShadowRadius(YAPLUtils.convertDpToPixel(0F))

            mainContainer.layer(android.R.color.white, cornerRadius = 0F)
            mainContainer.clipChildren = true
        }
        //endregion

        //region styleContactDisplayNameTextView
        fun styleContactDisplayNameTextView(textView: TextView) {
            textView.typeface = TypefaceUtils.typefaceRegular
            textView.setTextColor(
                ContextCompat.getColor(
                    context, R.color.text_supporting
                )
            )
            // Same font, color and 16sp size as the text in styleNoResultsTextView, without its
            // margin changes.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.toFloat())
        }
        //endregion

        //region styleNoResultsTextView
        fun styleNoResultsTextView(textView: TextView) {
            // Create a new params using the old
            val params = RelativeLayout.LayoutParams(textView.layoutParams)

            // Set the left margin to be the standard width
            val noResultsLeftMargin = 17F
            // The new params are built from the current ones, so width and height carry over.
            // Margins of 17dp on the left and 11dp top and bottom are then set, each converted to
            // whole pixels.
            params.leftMargin = YAPLUtils.convertDpToPixel(noResultsLeftMargin).toInt()

            val noResultsTopMarginDp = 11.0F
            params.topMargin = YAPLUtils.convertDpToPixel(noResultsTopMarginDp).toInt()

            val noResultsBottomMarginDp = 11.0F
            params.bottomMargin = YAPLUtils.convertDpToPixel(noResultsBottomMarginDp).toInt()

            // Set the params for the view you just added
            textView.setLayoutParams(params)
            // Centers the text vertically inside the view. Gravity places the text within the
            // view, not the view within its parent.
            textView.gravity = Gravity.CENTER_VERTICAL

            textView.typeface = TypefaceUtils.typefaceRegular
            textView.setTextColor(
                ContextCompat.getColor(
                    context, R.color.text_supporting
                )
            )
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.toFloat())
        }
        //endregion

        //region styleAttendeeTrackingAddAttendeeRow
        fun styleAttendeeTrackingAddAttendeeRow(
            rowContainer: FrameLayout, shadowLayout: ShadowLayout, mainContainer: ViewGroup, lineView: View
        ) {
            rowContainer.setBackgroundColor(getColor(R.color.white))
            rowContainer.setPadding(left = 0, top = 0, right = 0, bottom = 0)

            shadowLayout.setShadowDy(YAPLUtils.convertDpToPixel(0F))
            shadowLayout.setShadowRadius(YAPLUtils.convertDpToPixel(0F))

            mainContainer.layer(android.R.color.white, cornerRadius = 0F)
            mainContainer.clipChildren = true

            lineView.visibility = View.VISIBLE
        }
        //endregion

        //region styleAttendeeTrackingAddAttendeeTextView
        fun styleAttendeeTrackingAddAttendeeTextView(
            textView: TextView, newAttendeeNameText: String
        ) {
            //Create Spannable text with the new attendee name in bold
            val nonEmphasizedText = Yapl.getInstance().getString(R.string.add_attendee_message)
            // String.format fills the resource's placeholder with the attendee name, using the
            // default locale.
            val text = java.lang.String.format(nonEmphasizedText, newAttendeeNameText)
            val ss1 = SpannableStringBuilder(text)
            // The bold span assumes the formatted text places the name starting at character 5.
            // For "Ann" the span covers indices 5 to 8. If the name starts elsewhere, other
            // characters turn bold, and if length + 5 runs past the end of the text, setSpan
            // throws.
            ss1.setSpan(
                CustomTypefaceSpan(TypefaceUtils.typefaceBold),
                5,
                newAttendeeNameText.length + 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            textView.text = ss1

            // Create a new params using the old
            var params: RelativeLayout.LayoutParams =
                RelativeLayout.LayoutParams(textView.getLayoutParams());

            // Set the left margin to be the standard width
            val leftMarginDp = 17f
            // Margins are 17dp left and 12dp bottom, with no top margin, unlike
            // styleNoResultsTextView. The text below is brand_green, where that helper uses
            // text_supporting.
            params.leftMargin = YAPLUtils.convertDpToPixel(leftMarginDp).toInt();

            val bottomMarginDp = 12f
            params.bottomMargin = YAPLUtils.convertDpToPixel(bottomMarginDp).toInt();

            // Set the params for the view you just added
            textView.layoutParams = params;
            textView.gravity = Gravity.CENTER_VERTICAL;

            textView.typeface = TypefaceUtils.typefaceRegular
            textView.setTextColor(ContextCompat.getColor(context, R.color.brand_green))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.toFloat());
        }
        //endregion

        //region styleSearchBar
        fun styleSearchBar(shadowLayout: ShadowLayout, searchbarContainer: RoundedRelativeLayout) {
            // The search bar keeps a soft shadow: 1dp offset, 5dp radius and 5% black, where the
            // flat rows set offset and radius to zero. Its 6dp corners are set in pixels for the
            // clip and as 6 through layer, together with a 0.5 border stroke.
            shadowLayout.setShadowDy(YAPLUtils.convertDpToPixel(1.0f));
            shadowLayout.setShadowRadius(YAPLUtils.convertDpToPixel(5.0f));
            shadowLayout.setShadowColor(Color.BLACK);
            shadowLayout.setShadowOpacity(0.05f);

            searchbarContainer.setCornerRadius(YAPLUtils.convertDpToPixel(6f));
            searchbarContainer.layer(android.R.color.white, strokeColor = R.color.border, strokeWidth = 0.5f, cornerRadius = 6f);
            searchbarContainer.clipChildren = true;
        }
        //endregion

        //region styleReceiptThumbnail
        fun styleReceiptThumbnail(imageView: ImageView, shouldFillSpace: Boolean = false) {
            // Fill mode crops the receipt to cover the view. Otherwise the image is centered
            // without scaling on a white background, so any area it does not cover shows white.
            if (shouldFillSpace) {
                imageView.adjustViewBounds = true
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                imageView.adjustViewBounds = false
                imageView.scaleType = ImageView.ScaleType.CENTER
                imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
        }
        //endregion

        //region styleReportReceiptThumbnail
        fun styleReportReceiptThumbnail(imageView: ImageView, isFrame: Boolean) {
            // Both modes crop to fill. The early return keeps the current image for real receipts.
            imageView.adjustViewBounds = true;
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP;
            if (!isFrame) return;

            // Frame mode clears the image and draws only a border of width 1 and radius 6, leaving
            // an empty outlined frame.
            imageView.setImageDrawable(null);
            imageView.layer(
                strokeColor = R.color.border,
                strokeWidth = 1f, cornerRadius = 6f
            );
        }
        //endregion

        //region styleInputFieldReceiptButton
        fun styleInputFieldReceiptButton(buttonContainer: RoundedRelativeLayout, imageView: ImageView, isFrame: Boolean) {
            // Order matters. styleReportReceiptThumbnail may layer a 6-radius border, and the
            // layer call below runs after it with a 2.5 radius, matching the 2.5dp clip set on
            // buttonContainer.
            styleReportReceiptThumbnail(imageView, isFrame);
            buttonContainer.setCornerRadius(YAPLUtils.convertDpToPixel(2.5f));
            imageView.layer(
                strokeColor = R.color.border, strokeWidth = 1f,
                cornerRadius = 2.5f
            );
        }
        //endregion

        //region styleInputFieldReceiptRowMargins
        fun styleInputFieldReceiptRowMargins(mainContainer: ViewGroup, textContainer: LinearLayout, receiptContainer: RoundedRelativeLayout,
                                             hasTopPadding: Boolean, hasBottomPadding: Boolean) {
            // The padding is converted to pixels once and reused for every margin. textContainer
            // gets only vertical margins, while receiptContainer also gets the same value on both
            // sides. Both params are cast to LinearLayout.LayoutParams, so both views must sit in
            // a LinearLayout or the cast throws.
            val padding = YAPLUtils.convertDpToPixel(10.0f).toInt()
            var lp = textContainer.layoutParams as LinearLayout.LayoutParams
            lp.setMargins(0, if (hasTopPadding) padding else 0, 0, if (hasBottomPadding) padding else 0)
            textContainer.layoutParams = lp
            lp = receiptContainer.layoutParams as LinearLayout.LayoutParams
            lp.setMargins(padding, if (hasTopPadding) padding else 0, padding, if (hasBottomPadding) padding else 0)
            receiptContainer.layoutParams = lp

            // Height grows by 10dp for each padded edge, matching the padding: 60dp with neither
            // edge, 70dp with one and 80dp with both.
            if (hasTopPadding && hasBottomPadding) {
                mainContainer.layoutParams.height = YAPLUtils.convertDpToPixel(80.0f).toInt()
            } else if (!hasTopPadding && !hasBottomPadding) {
                mainContainer.layoutParams.height = YAPLUtils.convertDpToPixel(60.0f).toInt()
            } else {
                mainContainer.layoutParams.height = YAPLUtils.convertDpToPixel(70.0f).toInt()
            }
        }
        //endregion

        //region styleSmartScanView
        fun styleSmartScanView(
            smartScanView: SmartScanningAnimatedView,
            isSubtitleVisible: Boolean = true,
            isScanningIconVisible: Boolean = true
        ) {
            // Sets the idle look: a bold 14 green title and a regular 12 text_supporting subtitle.
            // Both visibility flags default to true.
            val fontBold = TypefaceUtils.typefaceBold
            val fontRegular = TypefaceUtils.typefaceRegular
            val fontSize = 14f
            val fontSizeSub = 12f

            smartScanView.textFont = fontBold;
            smartScanView.textFontSize = fontSize;
            smartScanView.textColor = ContextCompat.getColor(context, R.color.brand_green);

            smartScanView.subtitleFont = fontRegular;
            smartScanView.subtitleFontSize = fontSizeSub;
            smartScanView.subtitleColor = ContextCompat.getColor(context, R.color.text_supporting);
            smartScanView.isSmartScanSubtitleVisible = isSubtitleVisible;
            smartScanView.isScanningIconVisible = isScanningIconVisible;
        }
        //endregion

        //region styleSmartScanState
        fun styleSmartScanState(smartScanView: SmartScanningAnimatedView, isError: Boolean) {
            // Overrides only the title: regular weight at size 14, brand_red on error and
            // brand_green otherwise. Calling styleSmartScanView afterwards restores the bold
            // title, so apply this after the base styling.
            val color = if (isError) R.color.brand_red else R.color.brand_green
            val fontRegular = TypefaceUtils.typefaceRegular
            val fontSize = 14f

            smartScanView.textFont = fontRegular
            smartScanView.textFontSize = fontSize
            smartScanView.textColor = ContextCompat.getColor(context, color)
        }
        //endregion

        //region styleExpenseTypeDetails
        fun styleExpenseTypeDetails(textView: TextView) {
            textView.typeface = TypefaceUtils.typefaceRegular
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_supporting))
        }
        //endregion

        //region styleSectionHeaderRow
        fun styleSectionHeaderRow(row: ListBaseViewHolder) {
            // Flattens the header onto the page background by zeroing the shadow offset and radius
            // and the outer padding, so the header has no card look.
            val ctx = Yapl.getActivity()
            row.mainContainer.setBackgroundColor(ContextCompat.getColor(ctx, R.color.background))
            row.shadowContainer.setShadowDy(YAPLUtils.convertDpToPixel(0F))
            row.shadowContainer.setShadowRadius(YAPLUtils.convertDpToPixel(0F))

            // Ensure we don't have padding within our <FrameLayout rowContainer>
            row.rowContainer.setPadding(left = 0, top = 0, right = 0, bottom = 0)
        }
        //endregion

        //region stylePolicySectionHeaderRow
        fun stylePolicySectionHeaderRow(row: ListBaseViewHolder, hasExtraTopMargin: Boolean) {
            val ctx = Yapl.getActivity()
            row.mainContainer.setBackgroundColor(ContextCompat.getColor(ctx, R.color.background))
            row.shadowContainer.setShadowDy(YAPLUtils.convertDpToPixel(0F))
            row.shadowContainer.setShadowRadius(YAPLUtils.convertDpToPixel(0F))

            // Ensure we don't have padding within our <FrameLayout rowContainer>
            row.rowContainer.setPadding(left = 0, top = 0, right = 0, bottom = 0)

            // mainContainer must sit in a FrameLayout for this cast. Left and right margins are
            // kept and the bottom is cleared. The top becomes 16dp with hasExtraTopMargin and 4dp
            // without, converted to pixels.
            val lp = row.mainContainer.layoutParams as FrameLayout.LayoutParams
            val topMargin = if (hasExtraTopMargin) 16.0f else 4.0f
            lp.setMargins(lp.leftMargin, YAPLUtils.convertDpToPixel(topMargin).toInt(), lp.rightMargin, 0)
            row.mainContainer.layoutParams = lp
        }
        //endregion

        //region styleInTableSectionHeaderRow
        fun styleInTableSectionHeaderRow(viewHolder: SectionHeaderViewHolder) {
            // The styleRow overload chosen depends on the declared type of
            // viewHolder.mainContainer. A RoundedRelativeLayout selects the first overload, and
            // any other ViewGroup selects the one taking ViewGroup. Afterwards the vertical
            // margins are zeroed and the title gets 30 pixels of top padding.
            styleRow(viewHolder.rowContainer, viewHolder.shadowContainer, viewHolder.mainContainer)
            val lp = viewHolder.mainContainer.layoutParams as FrameLayout.LayoutParams
            lp.setMargins(lp.leftMargin, 0, lp.rightMargin, 0)
            viewHolder.mainContainer.layoutParams = lp
            viewHolder.titleTextView.setPadding(0, 30, 0, 0)
        }
        //endregion

        //region styleSectionHeaderTitle
        fun styleSectionHeaderTitle(textView: TextView) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_heading))
        }
        //endregion

        //region stylePolicySectionHeaderTitle
        fun stylePolicySectionHeaderTitle(textView: TextView, isHint: Boolean) {
            // Hints use a regular weight and real titles bold; size and color are the same for
            // both. The color resolves against Yapl.getInstance() rather than the current
            // activity.
            textView.setTypeface(if (isHint) TypefaceUtils.typefaceRegular else TypefaceUtils.typefaceBold)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            textView.setTextColor(ContextCompat.getColor(Yapl.getInstance(), R.color.text_body))
        }
        //endregion

        //region styleExpenseRewardLabel
        fun styleExpenseRewardLabel(textView: TextView, rewardType: String) {
            // The color comes from colorForReward, so an unknown reward type gets text_supporting.
            textView.setTextColor(
                ContextCompat.getColor(
                    Yapl.getInstance(), this.colorForReward(rewardType)
                )
            )
            textView.setTypeface(TypefaceUtils.typefaceRegular)
        }
        //endregion

        //region styleReportTitle
        fun styleReportTitle(
            label: TextView,
            field: EditText,
            readonlyTitle: TextView,
            readonly: Boolean
        ) {
            // Exactly one of field and readonlyTitle is visible. Read-only mode hides and disables
            // the editor and shows the static title; editable mode does the reverse.
            field.visibility = if (readonly) View.GONE else View.VISIBLE
            field.isEnabled = !readonly
            field.typeface = TypefaceUtils.typefaceBold
            readonlyTitle.visibility = if (readonly) View.VISIBLE else View.GONE
            label.setTypeface(TypefaceUtils.typefaceBold)
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            // This is the platform setPadding, so the 5 is pixels of space under the label.
            label.setPadding(0, 0, 0, 5)
        }
        //endregion

        //region styleSaveReportTitleButton
        fun styleSaveReportTitleButton(button: Button) {
            val ctx = Yapl.getInstance()
            // The textSize setter reads 13 as sp. Elevation is set to 0, so the rounded success
            // drawable alone forms the button's look.
            button.textSize = 13f
            button.typeface = TypefaceUtils.typefaceBold
            button.setTextColor(
                ContextCompat.getColor(
                    ctx, R.color.button_text_color_success
                )
            )
            button.setBackgroundResource(R.drawable.button_rounded_success)
            button.setElevation(0f)
        }
        //endregion

        //region styleReportSubmitButton
        fun styleReportSubmitButton(button: Button) {
            val ctx = Yapl.getInstance()
            // Sets fixed English text, replacing any existing label. The rest of the styling
            // matches styleSaveReportTitleButton.
            button.setText("Submit Report")
            button.textSize = 13f
            button.typeface = TypefaceUtils.typefaceBold
            button.setTextColor(
                ContextCompat.getColor(ctx, R.color.button_text_color_success)
            )
            button.setBackgroundResource(R.drawable.button_rounded_success)
            button.setElevation(0f)
        }
        //endregion

        //region styleReportPlaceholder
        fun styleReportPlaceholder(rowContainer: FrameLayout, shadowLayout: ShadowLayout, mainContainer: RoundedRelativeLayout) {
            // Requires FrameLayout params on mainContainer; only the top and bottom margins are
            // cleared.
            val rlpImageContainer = mainContainer.layoutParams as FrameLayout.LayoutParams
            rlpImageContainer.setMargins(rlpImageContainer.leftMargin, 0, rlpImageContainer.rightMargin, 0)
            mainContainer.layoutParams = rlpImageContainer

            rowContainer.setBackgroundColor(getColor(R.color.background))
            // Applies the non-middle base shadow, then side padding of 3 with none vertically, a
            // white card, and the same hide flags (false, true, false, true) used for middle rows.
            applyBaseShadow(shadowLayout, false)

            val insetShadowMargin = 3
            rowContainer.setPadding(left = insetShadowMargin, top = 0, right = insetShadowMargin, bottom = 0)

            mainContainer.layer(R.color.white)

            shadowLayout.setHideShadow(false, true, false, true)
        }
        //endregion

        //region styleReportLoadingView
        fun styleReportLoadingView(viewHolder: ReportControllerLoadingViewHolder) {
            val ctx = Yapl.getInstance()

            viewHolder.titleLabel.setTextColor(ContextCompat.getColor(ctx, R.color.text_supporting))
            viewHolder.titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            viewHolder.titleLabel.typeface = TypefaceUtils.typefaceRegular
            // The two loading spinners differ only in diameter: 65 here and 45 in
            // styleLoadingListItem. Both share thickness 11 and the subtle_gray secondary color.
            viewHolder.lantalixLoadingSpinner.secondaryColor = ContextCompat.getColor(ctx, R.color.subtle_gray)
            viewHolder.lantalixLoadingSpinner.diameter = 65F
            viewHolder.lantalixLoadingSpinner.spinnerThickness = 11F
        }
        //endregion

        //region styleLoadingListItem
        fun styleLoadingListItem(viewHolder: LoadingListItemViewHolder) {
            val ctx = Yapl.getInstance()

            viewHolder.titleLabel.setTextColor(ContextCompat.getColor(ctx, R.color.text_supporting))
            viewHolder.titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            viewHolder.titleLabel.typeface = TypefaceUtils.typefaceRegular
            viewHolder.lantalixLoadingSpinner.secondaryColor = ContextCompat.getColor(ctx, R.color.subtle_gray)
            viewHolder.lantalixLoadingSpinner.diameter = 45F
            viewHolder.lantalixLoadingSpinner.spinnerThickness = 11F
            // Reuses the section-header flattening, so the loading item has no shadow and no outer
            // padding. The holder is passed as a ListBaseViewHolder.
            styleSectionHeaderRow(viewHolder)
        }
        //endregion

        //region styleReportExpenseAmountLabel
        fun styleReportExpenseAmountLabel(label: TextView) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            label.setTextColor(
                ContextCompat.getColor(
                    Yapl.getInstance(), R.color.text_heading
                )
            )
            label.setTypeface(TypefaceUtils.typefaceBold)
        }
        //endregion

        //region resizePlaceholderIcon
        fun resizePlaceholderIcon(imageView: ImageView) {
            val params = imageView.layoutParams
            // LayoutParams.height is in pixels, so the 500 is not scaled for screen density.
            params.height = 500
            imageView.layoutParams = params
        }
        //endregion

        //region styleReservationTitle
        fun styleReservationTitle(textView: TextView) {
            textView.typeface = TypefaceUtils.typefaceBold
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_heading))
        }
        //endregion

        //region styleReservationTime
        fun styleReservationTime(textView: TextView) {
            textView.typeface = TypefaceUtils.typefaceBold
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_body))
        }
        //endregion

        //region styleReservationDate
        fun styleReservationDate(textView: TextView) {
            textView.typeface = TypefaceUtils.typefaceRegular
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_body))
        }
        //endregion

        //region styleReservationDetails
        fun styleReservationDetails(textView: TextView) {
            textView.typeface = TypefaceUtils.typefaceRegular
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_supporting))
        }
        //endregion

        //region styleReceiptThumbnailSeparator
        fun styleReceiptThumbnailSeparator(view: View) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.border))
        }
        //endregion

        //region styleReportsRowTitle
        fun styleReportsRowTitle(textView: TextView) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            textView.setTextColor(
                ContextCompat.getColor(
                    Yapl.getInstance(), R.color.text_body
                )
            )
            textView.setTypeface(TypefaceUtils.typefaceRegular)
        }
        //endregion

        //region styleReportsRowTotal
        fun styleReportsRowTotal(textView: TextView) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            textView.setTextColor(
                ContextCompat.getColor(
                    Yapl.getInstance(), R.color.text_heading
                )
            )
            textView.setTypeface(TypefaceUtils.typefaceBold)
        }
        //endregion

        //region styleReportsRowPolicyLabel
        fun styleReportsRowPolicyLabel(textView: TextView) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            textView.setTextColor(
                ContextCompat.getColor(
                    Yapl.getInstance(), R.color.text_supporting
                )
            )
            textView.setTypeface(TypefaceUtils.typefaceRegular)
        }
        //endregion

        //region styleReportsNumberOfExpensesLabel
        fun styleReportsNumberOfExpensesLabel(textView: TextView) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            textView.setTextColor(
                ContextCompat.getColor(
                    Yapl.getInstance(), R.color.text_supporting
                )
            )
            textView.setTypeface(TypefaceUtils.typefaceRegular)
        }
        //endregion

        //region styleGuidedReviewApproveButton
        fun styleGuidedReviewApproveButton(button: Button) {
            // Approve and reject share white bold text and differ only in their gradient drawable.
            // The disabled variant instead uses a regular font on a text_supporting pill with
            // radius 25.
            button.setTextColor(ContextCompat.getColor(Yapl.getInstance(), R.color.white))
            button.typeface = TypefaceUtils.typefaceBold
            button.background = ContextCompat.getDrawable(
                Yapl.getInstance(), R.drawable.rounded_green_gradient_button
            )
        }
        //endregion

        //region styleGuidedReviewRejectButton
        fun styleGuidedReviewRejectButton(button: Button) {
            button.setTextColor(ContextCompat.getColor(Yapl.getInstance(), R.color.white))
            button.typeface = TypefaceUtils.typefaceBold
            button.background = ContextCompat.getDrawable(
                Yapl.getInstance(), R.drawable.rounded_red_gradient_button
            )
        }
        //endregion

        //region styleGuidedReviewDisabledButton
        fun styleGuidedReviewDisabledButton(button: Button) {
            button.setTextColor(ContextCompat.getColor(Yapl.getInstance(), R.color.white))
            button.typeface = TypefaceUtils.typefaceRegular
            button.layer(R.color.text_supporting, cornerRadius = 25.0f)
        }
        //endregion

        //region styleHeaderRow
        fun styleHeaderRow(rowContainer: FrameLayout, shadowLayout: ShadowLayout, mainContainer: ViewGroup) {
            // First row of a card group: padding of 10 above and none below, so the next row joins
            // it. Hide flags (false, false, false, true) and radii {6, 6, 0, 0} match what
            // styleMenuRowItem produces when isSectionHeader is true and isSectionFooter is false.
            rowContainer.setBackgroundColor(getColor(R.color.background))
            rowContainer.setPadding(left = 3, top = 10, right = 3, bottom = 0)

            applyBaseShadow(shadowLayout, false)

            shadowLayout.setHideShadow(false, false, false, true)

            val cornerRadius = floatArrayOf(6F, 6F, 0F, 0F)
            mainContainer.layer(R.color.white, cornerRadii = cornerRadius)
        }
        //endregion

        //region styleReportHistoryRow
        fun styleReportHistoryRow(rowContainer: FrameLayout, shadowLayout: ShadowLayout, mainContainer: ViewGroup) {
            rowContainer.setBackgroundColor(getColor(R.color.background))
            // Only left and right are passed; top and bottom take the extension's defaults. Both
            // mainContainer and shadowLayout are layered white.
            rowContainer.setPadding(left = 3, right = 3)

            applyBaseShadow(shadowLayout, false)

            shadowLayout.setHideShadow(false, true, false, true)

            mainContainer.layer(R.color.white)
            shadowLayout.layer(R.color.white)
        }
        //endregion

        //region styleChatHistoryRow
        fun styleChatHistoryRow(viewHolder: ReportControllerHistoryViewHolder) {
            // Platform setPadding on itemView, so these values are pixels. All four hide flags are
            // true and the card takes the page background, so chat history rows have no card look.
            viewHolder.itemView.setBackgroundColor(getColor(R.color.background))
            viewHolder.itemView.setPadding(0, 0, 0, 0)

            viewHolder.shadowContainer.setHideShadow(true, true, true, true)
            viewHolder.mainContainer.layer(R.color.background)
        }
        //endregion

        //region styleReportHistoryCreatedText
        fun styleReportHistoryCreatedText(textView: TextView) {
            textView.typeface = TypefaceUtils.typefaceRegular
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_supporting))
        }
        //endregion

        //region styleReportHistoryPersonText
        fun styleReportHistoryPersonText(textView: TextView) {
            textView.typeface = TypefaceUtils.typefaceBold
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_body))
        }
        //endregion

        //region styleReportHistoryMessageText
        fun styleReportHistoryMessageText(textView: TextView) {
            textView.typeface = TypefaceUtils.typefaceRegular
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_supporting))
        }
        //endregion

        //region styleReportHistoryCommentText
        fun styleReportHistoryCommentText(textView: TextView) {
            textView.typeface = TypefaceUtils.typefaceRegular
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_body))
        }
        //endregion

        //region styleUnreadIndicator
        fun styleUnreadIndicator(textView: TextView, view: View) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            textView.typeface = TypefaceUtils.typefaceBold
            textView.setTextColor(
                ContextCompat.getColor(
                    context, R.color.brand_green
                )
            )

            // Style dot to animate fading away
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.brand_green))
            // The animation starts on every call. After a 2000 ms delay, the label and the dot
            // fade together from alpha 1 to 0 over 4000 ms, slowing toward the end. Both reach 0
            // about 6000 ms after the call, and alpha stays at 0 once the fade ends.
            val animatorSet = AnimatorSet()
            val viewAnim: ObjectAnimator? = ObjectAnimator.ofFloat(
                textView, View.ALPHA, 1f, 0f
            )
            val dotAnim: ObjectAnimator? = ObjectAnimator.ofFloat(
                view, View.ALPHA, 1f, 0f
            )
            animatorSet.setInterpolator(DecelerateInterpolator())
            animatorSet.playTogether(viewAnim, dotAnim)
            animatorSet.setDuration(4000) // fade takes longer than delay
            animatorSet.setStartDelay(2000)
            animatorSet.start()
        }
        //endregion

        //region styleRow
        fun styleRow(rowContainer: FrameLayout, shadowLayout: ShadowLayout, mainContainer: ViewGroup) {
            // Middle row of a card group. isMiddleRow = true skips the vertical shadow offset; the
            // radius is then set to 4dp and the hide flags (false, true, false, true) applied.
            // There is no padding above or below, so middle rows stack flush.
            rowContainer.setBackgroundColor(getColor(R.color.background))
            rowContainer.setPadding(left = 3, top = 0, right = 3, bottom = 0)

            applyBaseShadow(shadowLayout, true)

            shadowLayout.setShadowRadius(YAPLUtils.convertDpToPixel(4f))
            shadowLayout.setHideShadow(false, true, false, true)

            mainContainer.setBackgroundColor(getColor(R.color.white))
        }
        //endregion

        //region styleFooterRow
        fun styleFooterRow(rowContainer: FrameLayout, shadowLayout: ShadowLayout, mainContainer: ViewGroup) {
            rowContainer.setBackgroundColor(getColor(R.color.background))
            // Closing row of a card group: padding of 10 below only, hide flags (false, true,
            // false, false) and radii {0, 0, 6, 6} from rowCornerRadiusDp. styleMenuRowItem gives
            // the same values when isSectionFooter is true and isSectionHeader is false.
            rowContainer.setPadding(left = 3, top = 0, right = 3, bottom = 10)

            applyBaseShadow(shadowLayout, false)

            shadowLayout.setHideShadow(false, true, false, false)

            val cornerRadius = floatArrayOf(0f, 0f, rowCornerRadiusDp, rowCornerRadiusDp)
            mainContainer.layer(R.color.white, cornerRadii = cornerRadius)
        }
        //endregion

        //region styleChatFooter
        fun styleChatFooter(viewHolder: ReportControllerCommentViewHolder) {
            // The item and its inner constraint container both take the page background, all four
            // hide flags are set and the corners are square, so the comment footer is flat. Only
            // the separator is forced visible.
            viewHolder.itemView.setBackgroundColor(getColor(R.color.background))
            viewHolder.constraintContainer.setBackgroundColor(getColor(R.color.background))

            applyBaseShadow(viewHolder.shadowContainer, false)
            viewHolder.shadowContainer.setHideShadow(true, true, true, true)
            viewHolder.mainContainer.layer(R.color.background, cornerRadii = floatArrayOf(0F, 0F, 0F, 0F))
            viewHolder.separatorView.visibility = View.VISIBLE
        }
        //endregion

        //region hideRowSeparator
        fun hideRowSeparator(separator: View) {
            // Invisible keeps the separator's space in the layout
            separator.visibility = View.INVISIBLE
        }
        //endregion

        //region showRowSeparator
        fun showRowSeparator(separator: View) {
            // Pairs with hideRowSeparator. Because that helper uses INVISIBLE, toggling the
            // separator never changes the row's height.
            separator.visibility = View.VISIBLE
        }
        //endregion

        //region applyBaseShadow
        private fun applyBaseShadow(shadowContainerLayout: ShadowLayout, isMiddleRow: Boolean) {
            // Shared shadow base: black at 10% opacity with a corner radius of 0. Non-middle rows
            // also get a 1dp vertical offset, converted to pixels.
            val shadowOpacity = .10f // 10%
            val shadowOffset = 1f
            val offsets = YAPLUtils.convertDpToPixel(shadowOffset)

            shadowContainerLayout.setShadowColor(Color.BLACK)
            shadowContainerLayout.setShadowOpacity(shadowOpacity)
            shadowContainerLayout.setCornerRadius(0F)

            // Middle rows skip this call rather than setting dy to 0, so their offset keeps
            // whatever value the ShadowLayout already holds.
            if (!isMiddleRow) {
                // Middle rows get no vertical shadow offset
                shadowContainerLayout.setShadowDy(offsets)
            }
        }
        //endregion

        //region styleAccountHeaderRow
        fun styleAccountHeaderRow(viewHolder: AccountHeaderViewHolder, isInDelegateMode: Boolean) {
            // INVISIBLE keeps the icon's space, so the header layout does not shift when delegate
            // mode changes.
            viewHolder.rowContainer.setPadding(left = 0, top = 0, right = 0, bottom = 0)
            viewHolder.copilotIconImageView.visibility = if (isInDelegateMode) View.VISIBLE else View.INVISIBLE

            // Turn off the shadow
            viewHolder.shadowContainer.setShadowDy(YAPLUtils.convertDpToPixel(0F))
            viewHolder.shadowContainer.setShadowRadius(YAPLUtils.convertDpToPixel(0F))
        }
        //endregion

        //region styleSettingsSectionHeaderTitle
        fun styleSettingsSectionHeaderTitle(titleTextView: TextView) {
            titleTextView.typeface = TypefaceUtils.typefaceBold
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            titleTextView.setTextColor(ContextCompat.getColor(context, R.color.text_heading))
            titleTextView.isAllCaps = false
        }
        //endregion

        //region styleSettingsSectionHeaderRow
        fun styleSettingsSectionHeaderRow(row: ListBaseViewHolder) {
            // Unlike styleSectionHeaderRow, this leaves rowContainer's padding unchanged.
            val ctx = Yapl.getActivity()
            row.mainContainer.setBackgroundColor(ContextCompat.getColor(ctx, R.color.background))
            row.shadowContainer.setShadowDy(YAPLUtils.convertDpToPixel(0F))
            row.shadowContainer.setShadowRadius(YAPLUtils.convertDpToPixel(0F))
        }
        //endregion

        //region styleMenuRowItem
        fun styleMenuRowItem(viewHolder: MenuRowViewHolder, isSectionHeader: Boolean, isSectionFooter: Boolean) {
            viewHolder.rowContainer.setBackgroundColor(getColor(R.color.background))
            // Padding by position: a lone row (header and footer) gets 10 above and below, a first
            // row 10 above only, a last row 10 below only, and a middle row none.
            viewHolder.rowContainer.setPadding(left = 3, top = if (isSectionHeader) 10 else 0, right = 3, bottom = if (isSectionFooter) 10 else 0)

            // Only skip the shadow offset if the row is both the first and last item in a section
            applyBaseShadow(viewHolder.shadowContainer, isSectionHeader && isSectionFooter)
            // With isSectionHeader and isSectionFooter both false, the flags are (false, true,
            // false, true), as in the middle-row styleRow. Header-only gives (false, false, false,
            // true), footer-only gives (false, true, false, false), and a lone row gives all
            // false.
            viewHolder.shadowContainer.setHideShadow(false, !isSectionHeader, false, !isSectionFooter)

            // Radii follow the same rule: {6, 6, 0, 0} for a first row, {0, 0, 6, 6} for a last
            // row, 6 on every corner for a lone row and 0 on every corner in the middle.
            val cornerRadius = floatArrayOf(if (isSectionHeader) 6f else 0f, if (isSectionHeader) 6f else 0f, if (isSectionFooter) 6f else 0f, if (isSectionFooter) 6f else 0f)
            viewHolder.mainContainer.layer(R.color.white, cornerRadii = cornerRadius)

            // Primary text is regular 17sp in text_body; secondary text is regular 14sp in
            // text_supporting.
            viewHolder.primaryTextView.typeface = TypefaceUtils.typefaceRegular
            viewHolder.primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            viewHolder.primaryTextView.setTextColor(ContextCompat.getColor(context, R.color.text_body))

            viewHolder.secondaryTextView.typeface = TypefaceUtils.typefaceRegular
            viewHolder.secondaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            viewHolder.secondaryTextView.setTextColor(ContextCompat.getColor(context, R.color.text_supporting))
        }
        //endregion

        //region styleGenericToggleRowItem
        fun styleGenericToggleRowItem(viewHolder: GenericToggleViewHolder, isSectionHeader: Boolean, isSectionFooter: Boolean) {
            // Uses the same position rules as styleMenuRowItem for padding, shadow, hide flags and
            // corners; only the title text styling differs.
            viewHolder.rowContainer.setBackgroundColor(getColor(R.color.background))
            viewHolder.rowContainer.setPadding(left = 3, top = if (isSectionHeader) 10 else 0, right = 3, bottom = if (isSectionFooter) 10 else 0)

            // Only skip the shadow offset if the row is both the first and last item in a section
            applyBaseShadow(viewHolder.shadowContainer, isSectionHeader && isSectionFooter)
            viewHolder.shadowContainer.setHideShadow(false, !isSectionHeader, false, !isSectionFooter)

            val cornerRadius = floatArrayOf(if (isSectionHeader) 6f else 0f, if (isSectionHeader) 6f else 0f, if (isSectionFooter) 6f else 0f, if (isSectionFooter) 6f else 0f)
            viewHolder.mainContainer.layer(R.color.white, cornerRadii = cornerRadius)

            viewHolder.titleTextView.typeface = TypefaceUtils.typefaceRegular
            viewHolder.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            viewHolder.titleTextView.setTextColor(ContextCompat.getColor(context, R.color.text_body))
        }
        //endregion

        //region styleMenuActionRowItem
        fun styleMenuActionRowItem(viewHolder: MenuActionRowViewHolder) {
            viewHolder.rowContainer.setBackgroundColor(getColor(R.color.background))
            // Always a standalone card: padding of 10 above and below, every hide flag false and 6
            // on all corners, like a lone menu row. Unlike a lone menu row, applyBaseShadow gets
            // false, so the 1dp offset is still set. The title's color is not set here.
            viewHolder.rowContainer.setPadding(left = 3, top = 10, right = 3, bottom = 10)

            applyBaseShadow(viewHolder.shadowContainer, false)
            viewHolder.shadowContainer.setHideShadow(false, false, false, false)

            val cornerRadius = floatArrayOf(6f, 6f, 6f, 6f)
            viewHolder.mainContainer.layer(R.color.white, cornerRadii = cornerRadius)

            viewHolder.titleTextView.typeface = TypefaceUtils.typefaceRegular
            viewHolder.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        }
        //endregion

        //region styleCollapsedHeaderRow
        fun styleCollapsedHeaderRow(viewHolder: ListBaseViewHolder) {
            // Same standalone-card setup as styleMenuActionRowItem, without any text styling.
            viewHolder.rowContainer.setBackgroundColor(getColor(R.color.background))
            viewHolder.rowContainer.setPadding(left = 3, top = 10, right = 3, bottom = 10)

            applyBaseShadow(viewHolder.shadowContainer, false)
            viewHolder.shadowContainer.setHideShadow(false, false, false, false)

            val cornerRadius = floatArrayOf(6f, 6f, 6f, 6f)
            viewHolder.mainContainer.layer(R.color.white, cornerRadii = cornerRadius)
        }
        //endregion

        //region styleEditText
        fun styleEditText(editText: EditText) {
            // setFont is the project extension that takes a typeface and an integer size.
            editText.setFont(TypefaceUtils.typefaceRegular, 15)
            editText.setTextColor(ContextCompat.getColor(context, R.color.text_body))
        }
        //endregion

        //region stylePerDiemSummaryPill
        fun stylePerDiemSummaryPill(pill: TextView) {
            pill.setFont(TypefaceUtils.typefaceRegular, 10)
            pill.setTextColor(ContextCompat.getColor(context, R.color.text_body))
            pill.layer(R.color.background, cornerRadius = 8f)
        }
        //endregion

        //region styleGenericSingleButton
        fun styleGenericSingleButton(button: Button) {
            button.setTextColor(ContextCompat.getColor(context, R.color.brand_green))
            button.setFont(TypefaceUtils.typefaceRegular, 14)
            button.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            // Builds an outlined pill: a white fill through setBackgroundColor, then layer with a
            // brand_green stroke of width 1 and radius 14. The card buttons below reuse this
            // pattern with radius 25 or 15 and green or red strokes.
            button.layer(strokeColor = R.color.brand_green, strokeWidth = 1f, cornerRadius = 14f)
        }
        //endregion

        //region styleStepMessage
        fun styleStepMessage(textView: TextView) {
            textView.typeface = TypefaceUtils.typefaceRegular
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_body))
        }
        //endregion

        //region styleConnectedCardsCardType
        fun styleConnectedCardsCardType(textView: TextView) {
            // Connected-card text uses slate_gray for the card type (regular 14), titles (bold 12)
            // and explanations (regular 12). Values use brand_dark_green at regular 16, and
            // deactivated titles use text_supporting at bold 9.
            textView.setTextColor(ContextCompat.getColor(context,  R.color.slate_gray))
            textView.setFont(TypefaceUtils.typefaceRegular, 14)
        }
        //endregion

        //region styleConnectedCardsTitle
        fun styleConnectedCardsTitle(textView: TextView) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.slate_gray))
            textView.setFont(TypefaceUtils.typefaceBold, 12)
        }
        //endregion

        //region styleConnectedCardsValue
        fun styleConnectedCardsValue(textView: TextView) {
            textView.setTextColor(ContextCompat.getColor(context,  R.color.brand_dark_green))
            textView.setFont(TypefaceUtils.typefaceRegular, 16)
        }
        //endregion

        //region styleConnectedCardDeactivatedTitles
        fun styleConnectedCardDeactivatedTitles(textView: TextView) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_supporting))
            textView.setFont(TypefaceUtils.typefaceBold, 9)
        }
        //endregion

        //region styleConnectedCardsDeactivatedExplanation
        fun styleConnectedCardsDeactivatedExplanation(textView: TextView) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.slate_gray))
            textView.setFont(TypefaceUtils.typefaceRegular, 12)
        }
        //endregion

        //region styleReplaceCardButton
        fun styleReplaceCardButton(button: Button) {
            button.setTextColor(ContextCompat.getColor(context, R.color.brand_green))
            button.setFont(TypefaceUtils.typefaceBold, 15)
            button.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            button.layer(strokeColor = R.color.brand_green, strokeWidth = 1f, cornerRadius = 25f)
        }
        //endregion

        //region styleCancelCardButton
        fun styleCancelCardButton(button: Button) {
            button.setTextColor(ContextCompat.getColor(context,  R.color.brand_red))
            button.setFont(TypefaceUtils.typefaceBold, 15)
            button.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            button.layer(strokeColor = R.color.brand_red, strokeWidth = 1f, cornerRadius = 25f)
        }
        //endregion

        //region styleShowDetailsCardButton
        fun styleShowDetailsCardButton(button: Button) {
            button.setTextColor(ContextCompat.getColor(context, R.color.brand_green))
            button.setFont(TypefaceUtils.typefaceBold, 11)
            button.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            button.layer(strokeColor = R.color.brand_green, strokeWidth = 1f, cornerRadius = 15f)
        }
        //endregion

        //region styleRoundedImageContainer
        fun styleRoundedImageContainer(imageContainer: RoundedRelativeLayout) {
            // Applies the 6 radius twice: in pixels for the RoundedRelativeLayout clip, and as 6
            // through layer with no fill color passed.
            imageContainer.setCornerRadius(YAPLUtils.convertDpToPixel(6f))
            imageContainer.layer(cornerRadius = 6f)
        }
        //endregion

        //region styleRoundedDeactivatedContainer
        fun styleRoundedDeactivatedContainer(container: RoundedRelativeLayout) {
            // Same two-step rounding with radius 2, plus the deactivated_card_gray fill.
            container.setCornerRadius(YAPLUtils.convertDpToPixel(2f))
            container.layer(R.color.deactivated_card_gray, cornerRadius = 2f)
        }
        //endregion

    }
}
