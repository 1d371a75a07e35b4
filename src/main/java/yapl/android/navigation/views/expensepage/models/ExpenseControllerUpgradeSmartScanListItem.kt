/*
 * Exposes an upgrade-SmartScan row model: a title and a required callback from the nested data
 * map, plus the shared list fields from the top-level map. The getters re-read the map on each
 * access and throw on a missing or mistyped key.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

class ExpenseControllerUpgradeSmartScanListItem(val model: Map<String, Any>) : BaseListItem {
    override val type: String get() = model["type"] as String
    override val controllerID: String get() = model["controllerID"] as String
    override val isSelectable: Boolean get() = model["isSelectable"] as Boolean
    override val isDeletable: Boolean get() = model["isDeletable"] as Boolean
    override val isReadonly: Boolean get() = model["isReadonly"] as Boolean
    override val data: Map<String, Any> get() = model["data"] as Map<String, Any>

    val title: String get() = data["title"] as String
    val onManualEntryButtonTappedCallback: JSCFunction get() = data["onManualEntryButtonTappedCallback"] as JSCFunction
}
