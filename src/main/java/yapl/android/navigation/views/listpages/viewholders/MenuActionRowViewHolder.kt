/*
 * Menu row with a title and an icon, whose title color is picked from the icon's name.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder

// Menu Action Row ViewHolder
class MenuActionRowViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
    val titleTextView: TextView = itemView.findViewById(R.id.title_textView)
    val iconImageView: ImageView = itemView.findViewById(R.id.icon_imageView)

    /**
     * Matches the icon name exactly. menu_sign_out, settings_switch and setting_trash_can give
     * brand_red, while menu_sync_account and any other name give brand_green; for example, a name
     * not listed here turns the title green. Colors are resolved with the Yapl instance as the
     * context. A recycled row keeps whatever color was last set, so this needs to run on each
     * bind.
     */
    fun setTextColorForIcon(iconName: String) {
        when(iconName) {
            "menu_sign_out" -> titleTextView.setTextColor(
                ContextCompat.getColor(
                    Yapl.getInstance(),
                    R.color.brand_red
                )
            )
            "menu_sync_account" -> titleTextView.setTextColor(
                ContextCompat.getColor(
                    Yapl.getInstance(),
                    R.color.brand_green
                )
            )
            "settings_switch" -> titleTextView.setTextColor(
                ContextCompat.getColor(
                    Yapl.getInstance(),
                    R.color.brand_red
                )
            )
            "setting_trash_can" -> titleTextView.setTextColor(
                ContextCompat.getColor(
                    Yapl.getInstance(),
                    R.color.brand_red
                )
            )
            else -> titleTextView.setTextColor(ContextCompat.getColor(Yapl.getInstance(), R.color.brand_green))
        }
    }
}
