/*
 * Base model for menu rows. It is open so that subclasses reuse its lookups over the same map. The
 * shared row fields come from the top level, and the texts and section flags come from the nested
 * "data" map.
 */
package yapl.android.navigation.views.listpages.models

open class MenuRowListItem (val model: Map<String, Any>) : BaseListItem {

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

    val primaryText: String
        get() = data.get("primaryText") as String

    /**
     * The safe cast makes a missing or non-String value read as null instead of throwing.
     */
    val secondaryText: String?
        get() = data.get("secondaryText") as? String

    val isSectionHeader: Boolean
        get() = data.get("isSectionHeader") as Boolean

    val isSectionFooter: Boolean
        get() = data.get("isSectionFooter") as Boolean

}
