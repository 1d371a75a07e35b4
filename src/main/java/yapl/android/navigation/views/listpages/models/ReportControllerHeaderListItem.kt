/*
 * Presents a report header row's map as a BaseListItem, read again on each access, with the
 * submitter name and status required and the avatar optional.
 */
package yapl.android.navigation.views.ListPages.Models

class ReportControllerHeaderListItem(val model: Map<String, Any>): BaseListItem {
    override val type: String get() = model["type"] as String
    override val controllerID: String get() = model["controllerID"] as String
    override val isSelectable: Boolean get() = model["isSelectable"] as Boolean
    override val isDeletable: Boolean get() = model["isDeletable"] as Boolean
    override val isReadonly: Boolean get() = model["isReadonly"] as Boolean
    override val data: Map<String, Any> get() = model["data"] as Map<String, Any>

    val submitterDisplayName: String get() = data["submitterDisplayName"] as String
    /**
     * Yields null when the avatar key is absent or not a String, while a missing name or status
     * throws.
     */
    val submitterAvatar: String? get() = data["submitterAvatar"] as? String
    val status: String get() = data["status"] as String
}
