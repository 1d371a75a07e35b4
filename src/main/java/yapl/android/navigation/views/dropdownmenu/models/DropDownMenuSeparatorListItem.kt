/*
 * Non-clickable separator row over a raw map whose only read entry is type, cast to String on each
 * access.
 */
package yapl.android.navigation.views.dropdownmenu.models

class DropDownMenuSeparatorListItem constructor(model: Map<String, Any>) : DropDownMenuBaseItem {
    val model: Map<String, Any>

    override val type: String
        get() = model["type"] as String

    override val isClickable: Boolean
        get() = false

    init {
        this.model = model
    }
}
