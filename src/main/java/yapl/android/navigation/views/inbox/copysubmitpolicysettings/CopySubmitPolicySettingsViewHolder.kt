/*
 * Holds the views of one policy-settings row and styles them once at construction: a card with a
 * faint black shadow, a rounded bordered container, a bold approver name and a smaller regular
 * owners line. Binding then goes through the public text views and the two avatar update methods,
 * which reset each bubble view before filling it. Setting the horizontal margin moves the card's
 * left and right margins and requests a new layout.
 */
package yapl.android.navigation.views.inbox.copysubmitpolicysettings

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.RoundedRelativeLayout
import yapl.android.misc.TypefaceUtils
import yapl.android.misc.YAPLUtils
import yapl.android.misc.layer
import yapl.android.misc.setPadding
import yapl.android.navigation.views.custom.AvatarBubblesView
import yapl.android.navigation.views.custom.ShadowLayout

class CopySubmitPolicySettingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val contentViewFrameLayout: FrameLayout
    var shadowLayout: ShadowLayout
    private val mainContainerRoundedRelativeLayout: RoundedRelativeLayout
    private val approverAvatatarBubblesView: AvatarBubblesView
    var approverTextView: TextView
    var policyOwnersTextView: TextView
    private val policyOwnersAvatarBubblesView: AvatarBubblesView
    private val context = Yapl.getActivity()
    /**
     * styleRow subtracts this from each margin when setting the content padding.
     */
    private val shadowRadiusDp = 5
    private val rowCornerRadiusDp = 8f
    private val rowVerticalMarginsDp = 6
    /**
     * Changing this after construction updates the content view's left and right margins, but the
     * padding styleRow set from the initial 15 stays as it was.
     */
    var rowHorizontalMarginsDp = 15
        set(rowHorizontalMarginsDp) {
            field = rowHorizontalMarginsDp
            YAPLUtils.setLeftMargin(contentViewFrameLayout, rowHorizontalMarginsDp)
            YAPLUtils.setRightMargin(contentViewFrameLayout, this.rowHorizontalMarginsDp)
            itemView.requestLayout()
        }

    init {
        contentViewFrameLayout = itemView.findViewById(R.id.content_view)
        shadowLayout = itemView.findViewById(R.id.shadow_container)
        mainContainerRoundedRelativeLayout = itemView.findViewById(R.id.main_container)
        approverAvatatarBubblesView = itemView.findViewById(R.id.approver_avatar_bubbles_view)
        approverTextView = itemView.findViewById(R.id.approver_textView)
        policyOwnersTextView = itemView.findViewById(R.id.policy_owners_text)
        policyOwnersAvatarBubblesView = itemView.findViewById(R.id.policy_owners_avatar_bubbles_view)
        styleRow()
        styleApproverTextView()
        stylePolicyOwnersTextView()
    }

    fun styleRow() {
        contentViewFrameLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.background))
        // Padding is margin minus shadow radius: with the defaults, 15 - 5 = 10 on left and right
        // and 6 - 5 = 1 on top and bottom.
        contentViewFrameLayout.setPadding(left = rowHorizontalMarginsDp - shadowRadiusDp, top = rowVerticalMarginsDp - shadowRadiusDp, right = rowHorizontalMarginsDp - shadowRadiusDp, bottom = rowVerticalMarginsDp - shadowRadiusDp)
        // Shadow
        shadowLayout.shadowColor = Color.BLACK
        shadowLayout.setShadowOpacity(0.045f)
        // Corner radius and the shadow offsets of 3 and 5 are given in dp and converted to pixels
        // here.
        shadowLayout.cornerRadius = YAPLUtils.convertDpToPixel(rowCornerRadiusDp)
        shadowLayout.setShadowOffsets(YAPLUtils.convertDpToPixel(3f), YAPLUtils.convertDpToPixel(5f))
        // Rounded border
        mainContainerRoundedRelativeLayout.setCornerRadius(YAPLUtils.convertDpToPixel(rowCornerRadiusDp))
        mainContainerRoundedRelativeLayout.layer(R.color.white, R.color.border, 1f, rowCornerRadiusDp)
    }

    fun styleApproverTextView() {
        approverTextView.typeface = TypefaceUtils.typefaceBold
        approverTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        approverTextView.setTextColor(ContextCompat.getColor(context, R.color.text_body))
    }

    fun stylePolicyOwnersTextView() {
        policyOwnersTextView.typeface = TypefaceUtils.typefaceRegular
        policyOwnersTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        policyOwnersTextView.setTextColor(ContextCompat.getColor(context, R.color.text_body))
    }

    fun updateApproverAvatarBubbles(avatarURL: String) {
        approverAvatatarBubblesView.visibility = View.VISIBLE
        // This holder is reused across rows, so the bubble view is reset before the single
        // approver avatar is added.
        approverAvatatarBubblesView.setAllViewsGone()
        approverAvatatarBubblesView.addAvatars(listOf(avatarURL))
    }

    fun updatePolicyOwnersAvatarBubbles(avatarURLs: List<String>, numberOfExtras: Int) {
        policyOwnersAvatarBubblesView.visibility = View.VISIBLE
        policyOwnersAvatarBubblesView.setAllViewsGone()
        // numberOfExtras goes to the number bubble before the avatar list is added.
        policyOwnersAvatarBubblesView.updateNumberBubble(numberOfExtras)
        policyOwnersAvatarBubblesView.addAvatars(avatarURLs)
    }

}
