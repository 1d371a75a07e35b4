/*
 * Holds the header row of the report list, which shows the submitter's name, avatar and status.
 * The init block styles the row as a header, using the shadow and main containers. Each property
 * setter pushes its new value into its view at once, so the caller only assigns the properties.
 */
package yapl.android.navigation.views.ListPages.ViewHolders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import org.me.mobiexpensifyg.R
import yapl.android.misc.loadCircleImage
import yapl.android.navigation.views.ListPages.ListPagesStyler
import yapl.android.navigation.views.custom.ShadowLayout

internal class ReportControllerHeaderViewHolder(view: View?) : RecyclerView.ViewHolder(view) {

   // region Native Outlets

    private var shadowContainer = view?.findViewById(R.id.yapl_ui_shadow_container) as ShadowLayout
    private var mainContainer = view?.findViewById(R.id.yapl_ui_main_container) as RelativeLayout
    var submitterDisplayNameTextView = view?.findViewById(R.id.yapl_ui_submitter_name) as TextView

    private var submitterAvatar = view?.findViewById(R.id.yapl_ui_submitter_avatar) as ImageView
    private var statusTextView = view?.findViewById(R.id.yapl_ui_status) as TextView


    //endregion

    init {

        //This code styles the container and adds a drop shadow underneath it.

        ListPagesStyler.styleHeaderRow((view as FrameLayout), shadowContainer, mainContainer)
    }


// region Self Updating

    var avatarFilePath: String? = null
        set(value: String?) {
            field = value

            // Loads the avatar as a circle, with the avatar icon given as the fallback drawable.
            // The path is passed through as is, even when null.
            submitterAvatar.loadCircleImage(avatarFilePath, R.drawable.yapl_ui_avatar_icon)
        }

    var status: String = ""
        set(newValue) {
            field = newValue

            // capitalize changes only the first character, for example "approved" becomes
            // "Approved". styleStatus receives the raw, uncapitalized value.
            statusTextView.text = field.capitalize()
            ListPagesStyler.styleStatus(statusTextView, field)
        }


//endregion

}
