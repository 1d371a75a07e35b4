/*
 * Represents the header row of a report. The shared list-item flags come from the top-level model,
 * and the submitter name and status come from the nested data map.
 */
package yapl.android.navigation.views.listpages.reportdetails.models

import yapl.android.navigation.views.listpages.models.BaseListItem

class ReportControllerHeaderListItem(val model: Map<String, Any>) : BaseListItem  {
    override val type: String
        get() = model["type"] as String
    override val controllerID: String
        get() = model["controllerID"] as String
    override val isSelectable: Boolean
        get() = model["isSelectable"] as Boolean
    override val isDeletable: Boolean
        get() = model["isDeletable"] as Boolean
    override val isReadonly: Boolean
        get() = model["isReadonly"] as Boolean

    override val data: Map<String, Any>
        get() = model["data"] as Map<String, Any>

    val submitterDisplayName: String
        get() = data["submitterDisplayName"] as String
    /**
     * submitterAvatar is the only optional field here, so a missing or non-String value gives
     * null. A missing name or status throws instead.
     */
    val submitterAvatar: String?
        get() = data["submitterAvatar"] as? String
    val status: String
        get() = data["status"] as String
}
