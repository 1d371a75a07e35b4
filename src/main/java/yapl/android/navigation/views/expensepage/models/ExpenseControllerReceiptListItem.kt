/*
 * Exposes a receipt row model as typed properties re-read on every access, with the shared list
 * fields from the top-level map and the receipt fields from its nested data map.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

class ExpenseControllerReceiptListItem(val model: Map<String, Any>) : BaseListItem {

    override val type: String get() = model["type"] as String
    override val controllerID: String get() = model["controllerID"] as String
    override val isSelectable: Boolean get() = model["isSelectable"] as Boolean
    override val isDeletable: Boolean get() = model["isDeletable"] as Boolean
    override val isReadonly: Boolean get() = model["isReadonly"] as Boolean
    override val data: Map<String, Any> get() = model["data"] as Map<String, Any>


    /**
     * This reads as null when no path is present or the value is not a String, while the callback
     * below must be present.
     */
    val receiptFilePath: String? get() = data["receiptFilePath"] as? String
    val onReceiptSelectedCallback get() = data["onReceiptSelectedCallback"] as JSCFunction
    val expenseType: String get() = data["expenseType"] as String

    val hasViolation: Boolean get() = data["hasViolation"] as Boolean
}
