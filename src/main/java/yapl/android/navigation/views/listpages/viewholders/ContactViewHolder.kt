/*
 * Binds one contact row. Init finds the container, avatar, name text and selection icon, and
 * styles the name once. The isSelected and hasExtraTopPadding setters change the row's look when
 * they are assigned. updateGravatarImage either loads the real avatar or, while the list scrolls,
 * shows the default one and records the requested path in savedImagePath.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.image.loadCircleImage
import yapl.android.image.loadImage
import yapl.android.misc.KotlinUtils
import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.listpages.ListPagesStyler

class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var mainContainer: RelativeLayout
    var gravatarImageView: ImageView
    var emailTextView: TextView
    var selectedIconImageView: ImageView
    var savedImagePath: String? = null

    var isSelected: Boolean = false
        set(selected) {
            field = selected
            // INVISIBLE, unlike GONE, keeps the icon's space, so the row's layout does not shift
            // when selection changes.
            selectedIconImageView.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }

    var hasExtraTopPadding: Boolean = false
        set(hasExtraTopPadding) {
            field = hasExtraTopPadding
            val padding = YAPLUtils.convertDpToPixel(5F).toInt()
            val layoutParams: FrameLayout.LayoutParams = mainContainer.getLayoutParams() as FrameLayout.LayoutParams
            // With p as 5dp in pixels, true gives margins (p, p, 0, 0) and false gives (p, 0, 0,
            // 0). The left margin is always p, and any right or bottom margin is reset to 0. The
            // cast above requires mainContainer's parent to be a FrameLayout.
            layoutParams.setMargins(padding, if (hasExtraTopPadding) padding else 0, 0, 0)
            mainContainer.setLayoutParams(layoutParams)
        }

    init {
        mainContainer = itemView.findViewById(R.id.main_container)
        gravatarImageView = itemView.findViewById(R.id.gravatar_imageView)
        emailTextView = itemView.findViewById(R.id.display_name_textView)
        selectedIconImageView = itemView.findViewById(R.id.selected_imageView)

        ListPagesStyler.styleContactDisplayNameTextView(emailTextView)
    }

    fun updateGravatarImage(gravatarThumbnailFilePath: String, isScrolling: Boolean) {
        if (isScrolling) {
            // While scrolling, show the default avatar and keep the requested path
            savedImagePath = gravatarThumbnailFilePath
            val yaplActivity = Yapl.getActivity()
            gravatarImageView.loadImage(KotlinUtils.getUriFromResourceID(yaplActivity, R.drawable.avatar_default), RequestOptions.circleCropTransform(), true)
        } else {
            // savedImagePath is not touched here, so it keeps the last path recorded while
            // scrolling.
            gravatarImageView.loadCircleImage(gravatarThumbnailFilePath, R.drawable.avatar_default)
        }
    }
}
