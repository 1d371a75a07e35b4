/*
 * Clickable menu entry over a raw map; text, iconType and type are cast from entries on each read,
 * so missing or non-string values fail then.
 */
package yapl.android.navigation.views.dropdownmenu.models

class DropDownMenuListItem constructor(model: Map<String, Any>) : DropDownMenuBaseItem {
    val model: Map<String, Any>

    val text: String
        get() = model["text"] as String

    val iconType: String
        get() = model["iconType"] as String

    override val type: String
        get() = model["type"] as String

    override val isClickable: Boolean
        get() = true

    init {
        this.model = model
    }
}
