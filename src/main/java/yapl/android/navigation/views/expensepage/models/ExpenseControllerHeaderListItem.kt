/*
 * Exposes a header row model as typed properties read live from the map. The shared list fields
 * come from the top level and the row fields from the nested data map. The plain casts throw on a
 * missing or mistyped key, while the safe casts here turn either case into null or a default.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

class ExpenseControllerHeaderListItem(val model: Map<String, Any>) : BaseListItem {
    override val type: String get() = model["type"] as String
    override val controllerID: String get() = model["controllerID"] as String
    override val isSelectable: Boolean get() = model["isSelectable"] as Boolean
    override val isDeletable: Boolean get() = model["isDeletable"] as Boolean
    override val isReadonly: Boolean get() = model["isReadonly"] as Boolean
    override val data: Map<String, Any> get() = model["data"] as Map<String, Any>

    val avatarFilePath: String? get() = data["avatarFilePath"] as? String
    val title: String get() = data["title"] as String
    val expenseType: String get() = data["expenseType"] as String
    val expenseTypeDetails: String? get() = data["expenseTypeDetails"] as? String
    /**
     * A missing or non-String status reads as "Unreported".
     */
    val status: String get() = data["status"] as? String ?: "Unreported"
    val isPendingExpense: Boolean get() = data["isPendingExpense"] as? Boolean ?: false
    val onStatusTappedCallback: JSCFunction? get() = data["onStatusTappedCallback"] as? JSCFunction
}
