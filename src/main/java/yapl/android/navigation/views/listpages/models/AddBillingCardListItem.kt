/*
 * Wraps the item map for an add-billing-card row. Base properties come from the top-level map and
 * the tap callback from the nested "data" map. Each is cast on every access, so a missing or
 * mistyped entry throws only when its getter runs.
 */
package yapl.android.navigation.views.listpages.models

import yapl.js.jscnative.JSCFunction

class AddBillingCardListItem(val model: Map<String, Any>) : BaseListItem {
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
    val onAddButtonTapCallback: JSCFunction
        get() = data["onAddButtonTapCallback"] as JSCFunction
}
