/*
 * Exposes the main-details row model as typed properties grouped by date, currency and amount,
 * each re-read from the nested data map on every access. The shared list fields come from the
 * top-level map. Each group pairs a displayed value with a JSCFunction callback and read-only
 * flags, and the date and amount groups add a violation flag with an optional message.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

class ExpenseControllerMainDetailsListItem(val model: Map<String, Any>) : BaseListItem {
    override val type: String get() = model["type"] as String
    override val controllerID: String get() = model["controllerID"] as String
    override val isSelectable: Boolean get() = model["isSelectable"] as Boolean
    override val isDeletable: Boolean get() = model["isDeletable"] as Boolean
    override val isReadonly: Boolean get() = model["isReadonly"] as Boolean
    override val data: Map<String, Any> get() = model["data"] as Map<String, Any>

    val dateTitle: String get() = data["dateTitle"] as String
    val date: String get() = data["date"] as String
    val onDateChangedCallback get() = data["onDateChangedCallback"] as JSCFunction

    val hasDateViolation: Boolean get() = data["hasDateViolation"] as Boolean
    val dateViolationMessage: String? get() = data["dateViolationMessage"] as? String

    /**
     * This flag is required: a missing value throws rather than defaulting to false, unlike the
     * optional messages, which are read with safe casts.
     */
    val isDateReadOnly: Boolean get() = data["isDateReadOnly"] as Boolean


    val currencyTitle: String get() = data["currencyTitle"] as String

    val currency: String get() = data["currency"] as String
    val onCurrencySelectedCallback get() = data["onCurrencySelectedCallback"] as JSCFunction
    val isCurrencyVisible get() = data["isCurrencyVisible"] as Boolean
    val isCurrencyReadonly get() = data["isCurrencyReadonly"] as Boolean

    val amountTitle: String get() = data["amountTitle"] as String
    val amount: String get() = data["amount"] as String
    val amountCurrencyLabel: String get() = data["amountCurrencyLabel"] as String
    val onAmountChangedCallback get() = data["onAmountChangedCallback"] as JSCFunction
    /**
     * This is the only optional callback in the row: a missing or non-JSCFunction value reads as
     * null, whereas the other callbacks throw.
     */
    val onAmountFocusChangedCallback get() = data["onAmountFocusChangedCallback"] as? JSCFunction
    val isAmountReadonly get() = data["isAmountReadonly"] as Boolean
    val isAmountEditable get() = data["isAmountEditable"] as Boolean

    val hasAmountViolation: Boolean get() = data["hasAmountViolation"] as Boolean
    val amountViolationMessage: String? get() = data["amountViolationMessage"] as? String

    /**
     * It has no paired message field, unlike the date and amount violations.
     */
    val hasDuplicateExpenseViolation: Boolean get() = data["hasDuplicateExpenseViolation"] as Boolean
}
