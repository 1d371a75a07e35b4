/*
 * Represents one history entry of a report, read from the model map on every access. Its fields
 * use three styles: hard casts that throw on a missing key, safe casts that return null, and Elvis
 * defaults that substitute a fixed value.
 */
package yapl.android.navigation.views.listpages.reportdetails.models

import yapl.android.navigation.views.listpages.models.BaseListItem

class ReportControllerHistoryListItem(val model: Map<String, Any>) : BaseListItem  {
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

    val actionName: String
        get() = data["actionName"] as String
    /**
     * person and message are lists of maps and are null when absent. The cast checks only the
     * outer List, not the types of its elements.
     */
    val person: List<Map<String, Any>>?
        get() = data["person"] as? List<Map<String, Any>>
    val automatic: Boolean
        get() = data["automatic"] as Boolean
    val sequenceNumber: Int
        get() = data["sequenceNumber"] as Int
    val avatar: String
        get() = data["avatar"] as String
    val created: String
        get() = data["created"] as String
    /**
     * A missing or non-String shortCreated falls back to an empty string, so this getter never
     * returns null.
     */
    val shortCreated: String
        get() = data["shortCreated"] as? String ?: ""
    /**
     * isGrouped and isChat default to false when missing or not Boolean, whereas automatic and
     * isFirstItem have no default and throw.
     */
    val isGrouped: Boolean
        get() = data["isGrouped"] as? Boolean ?: false
    val message: List<Map<String, Any>>?
        get() = data["message"] as? List<Map<String, Any>>
    val isFirstItem: Boolean
        get() = data["isFirstItem"] as Boolean
    val isChat: Boolean
        get() = data["isChat"] as? Boolean ?: false
}
