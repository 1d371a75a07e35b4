/*
 * Non-clickable header row backed by a raw map; text and type are cast from its entries on each
 * read, failing if absent or non-string.
 */
package yapl.android.navigation.views.dropdownmenu.models

class DropDownMenuHeaderListItem constructor(model: Map<String, Any>) : DropDownMenuBaseItem {
    val model: Map<String, Any>

    val text: String
        get() = model["text"] as String

    override val type: String
        get() = model["type"] as String

    override val isClickable: Boolean
        get() = false

    init {
        this.model = model
    }
}
