/*
 * Exposes a label row's raw map as typed properties: a title and text pair from the nested data
 * map.
 */
package yapl.android.navigation.views.listpages.models

class GenericLabelListItem(val model: Map<String, Any>) : BaseListItem {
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
     * Hard cast with no fallback: a missing data map, title or text throws when read.
     */
    override val data: Map<String, Any>
        get() = model["data"] as Map<String, Any>

    val title: String
        get() = data["title"] as String
    val text: String
        get() = data["text"] as String
}
