/*
 * Adapts a caller-owned list of policy-settings models to a RecyclerView with a single row type.
 * Each row is inflated from one layout into a CopySubmitPolicySettingsViewHolder. Binding fills
 * that holder with the model's approver avatar and name, the owners text, and the owners' avatars
 * with an extra-count bubble. The list is held by reference, so callers change it in place and
 * then notify the adapter.
 */
package yapl.android.navigation.views.inbox.copysubmitpolicysettings

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.me.mobiexpensifyg.R

class CopySubmitPolicySettingsRecyclerViewAdapter(val listItems: ArrayList<CopySubmitPolicySettingsModel>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_ROW = 0
    }

    override fun getItemViewType(position: Int): Int {
        return VIEW_TYPE_ROW
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.copy_submit_policy_settings_row, parent, false)
        return CopySubmitPolicySettingsViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val itemModel = listItems[position]
        // The cast holds because onCreateViewHolder builds this holder type for every view type.
        val menuViewHolder = holder as CopySubmitPolicySettingsViewHolder

        // Approver avatar bubbles
        menuViewHolder.updateApproverAvatarBubbles(itemModel.approverAvatarURL)

        // Approver text
        menuViewHolder.approverTextView.text = itemModel.approver

        // Policy owner text
        menuViewHolder.policyOwnersTextView.text = itemModel.policyOwnersText

        // Policy owners avatar bubbles
        menuViewHolder.updatePolicyOwnersAvatarBubbles(itemModel.avatarURLs, itemModel.numberOfExtras)

    }

}
