/*
 * Shows a white list in which every row is a copy-submit-policy-settings row. Each raw item
 * becomes a CopySubmitPolicySettingsListItem, and binding copies its approver and policy-owner
 * text and avatar URLs into the view holder. The control banner hooks do nothing.
 */
package yapl.android.navigation.views.listpages.delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.me.mobiexpensifyg.R
import yapl.android.navigation.views.ViewHolderDescriptor
import yapl.android.navigation.views.inbox.copysubmitpolicysettings.CopySubmitPolicySettingsViewHolder
import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.android.navigation.views.listpages.models.CopySubmitPolicySettingsListItem

class CopySubmitPolicySettingsListViewControllerDelegate : ListViewControllerDelegate {

    /**
     * The only row type: the descriptor map is keyed by it, while createModelForListItem ignores
     * each item's type and always builds the same model.
     */
    private val CELL_ID = "cell"

    override fun getViewHolderDescriptors(): MutableMap<String, ViewHolderDescriptor> {
        val map = mutableMapOf<String, ViewHolderDescriptor>()
        map[CELL_ID] = ViewHolderDescriptor(R.layout.copy_submit_policy_settings_row, CopySubmitPolicySettingsViewHolder::class.java)
        return map
    }

    override fun createModelForListItem(listItem: Map<String, Any>): BaseListItem {
        // No type check is made, so every raw map must carry the fields this model reads.
        return CopySubmitPolicySettingsListItem(listItem)
    }

    override fun customizeRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setBackgroundResource(R.color.white)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: BaseListItem) {

        // Hard casts throw ClassCastException if any other holder or model reaches this delegate.
        updateRow(holder as CopySubmitPolicySettingsViewHolder, model as CopySubmitPolicySettingsListItem)

    }

    private fun updateRow(viewHolder: CopySubmitPolicySettingsViewHolder, listItem: CopySubmitPolicySettingsListItem) {

        val copySubmitPolicySettingsModel = listItem.copySubmitPolicySettingsModel

        viewHolder.updateApproverAvatarBubbles(copySubmitPolicySettingsModel.approverAvatarURL)
        viewHolder.approverTextView.text = copySubmitPolicySettingsModel.approver
        viewHolder.policyOwnersTextView.text = copySubmitPolicySettingsModel.policyOwnersText

        // numberOfExtras goes to the view holder together with the owner avatar URLs, which
        // decides how the extra owners are shown.
        viewHolder.updatePolicyOwnersAvatarBubbles(copySubmitPolicySettingsModel.avatarURLs, copySubmitPolicySettingsModel.numberOfExtras)
        // Set on every bind, giving each row 30 dp horizontal margins.
        viewHolder.rowHorizontalMarginsDp = 30
    }

    /**
     * The banner is left as it is, neither set up nor hidden.
     */
    override fun setupControlBanner(view: ViewGroup, arguments: Map<String, Any>) {
    }

    override fun updateControlBanner(view: ViewGroup, arguments: Map<String, Any>) {
    }
}
