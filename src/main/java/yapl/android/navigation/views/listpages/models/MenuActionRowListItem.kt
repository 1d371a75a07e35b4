/*
 * Gives typed access to an action row's map: the shared row fields come from the top level, and
 * the title and icon name come from the nested "data" map, each read with a fresh cast.
 */
package yapl.android.navigation.views.listpages.models

class MenuActionRowListItem (val model: Map<String, Any>) : BaseListItem {

    override val type: String
        get() = model.get("type") as String

    override val controllerID: String
        get() = model.get("controllerID") as String

    override val isSelectable: Boolean
        get() = model.get("isSelectable") as Boolean

    override val isDeletable: Boolean
        get() = model.get("isDeletable") as Boolean

    override val isReadonly: Boolean
        get() = model.get("isReadonly") as Boolean

    override val data: Map<String, Any>
        get() = model.get("data") as Map<String, Any>

    val title: String
        get() = data.get("title") as String

    val iconName: String
        get() = data.get("iconName") as String

}
