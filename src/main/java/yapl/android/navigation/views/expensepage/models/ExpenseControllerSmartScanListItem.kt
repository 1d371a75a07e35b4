/*
 * Exposes a SmartScan row model whose only row-specific field is one callback, read from the
 * nested data map, with the shared list fields from the top-level map. Everything is re-read on
 * every access, and each cast throws on a missing key.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

class ExpenseControllerSmartScanListItem(val model: Map<String, Any>) : BaseListItem {
    override val type: String get() = model["type"] as String
    override val controllerID: String get() = model["controllerID"] as String
    override val isSelectable: Boolean get() = model["isSelectable"] as Boolean
    override val isDeletable: Boolean get() = model["isDeletable"] as Boolean
    override val isReadonly: Boolean get() = model["isReadonly"] as Boolean
    override val data: Map<String, Any> get() = model["data"] as Map<String, Any>


    val onManualEntryButtonTappedCallback: JSCFunction get() = data["onManualEntryButtonTappedCallback"] as JSCFunction
}
