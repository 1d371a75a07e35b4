/*
 * Sets up the header row of a report detail list. The constructor looks up the row's views once
 * and applies the list styling. After that, callers set `status` and `avatarFilePath`, and each
 * setter pushes the new value straight into its view.
 */
package yapl.android.navigation.views.listpages.reportdetails.viewholders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

import yapl.android.image.loadCircleImage
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.listpages.ListPagesStyler

class ReportControllerHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
{
    private lateinit var shadowContainer: ShadowLayout

    private lateinit var mainContainer: RelativeLayout
    var submitterDisplayNameTextView: TextView
    private lateinit var submitterAvatar: ImageView
    private lateinit var statusTextView: TextView


    /**
     * The raw value is stored and passed to the styler, but the label shows it with the first
     * letter uppercased, so "approved" shows as "Approved". The initial "" is written without
     * running the setter, so `statusTextView` is not read before init assigns it.
     */
    var status:String=""
        set(value)
        {
            field = value
            statusTextView.text = value.capitalize()

            ListPagesStyler.styleStatus(statusTextView, field)
        }

    init
    {
        shadowContainer = itemView.findViewById(org.me.mobiexpensifyg.R.id.shadow_container)
        mainContainer = itemView.findViewById(org.me.mobiexpensifyg.R.id.main_container)
        submitterDisplayNameTextView = itemView.findViewById(org.me.mobiexpensifyg.R.id.submitter_display_name)
        submitterAvatar = itemView.findViewById(org.me.mobiexpensifyg.R.id.user_icon)
        statusTextView = itemView.findViewById(org.me.mobiexpensifyg.R.id.report_status)

        ListPagesStyler.styleReportSubmitterName(submitterDisplayNameTextView)
        // The root view of the row must be a FrameLayout, or this cast throws ClassCastException.
        ListPagesStyler.styleHeaderRow(itemView as FrameLayout, shadowContainer,mainContainer)
    }

    var avatarFilePath: String? = null
        set(value)
        {
            field = value
            // Every assignment reloads the avatar, with `avatar_default` as the fallback drawable;
            // the path is passed on even when it is null.
            submitterAvatar.loadCircleImage(value, R.drawable.avatar_default, false)
        }
}
