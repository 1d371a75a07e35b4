/*
 * Exposes a contact row's raw map as typed properties, rereading the map on each access.
 */
package yapl.android.navigation.views.listpages.models

class ContactListItem(val model: Map<String, Any>): BaseListItem {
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
    /**
     * Unlike the card item, this is a hard cast with no fallback. If data is missing, this getter
     * and every getter below throws, and each of those keys must also hold its exact type.
     */
    override val data: Map<String, Any>
        get() = model["data"] as Map<String, Any>

    val displayName: String
        get() = data["displayName"] as String
    val gravatarThumbnailURL: String
        get() = data["gravatarThumbnailURL"] as String
    val isSelected: Boolean
        get() = data["isSelected"] as Boolean
    val hasExtraTopPadding: Boolean
        get() = data["hasExtraTopPadding"] as Boolean
}
