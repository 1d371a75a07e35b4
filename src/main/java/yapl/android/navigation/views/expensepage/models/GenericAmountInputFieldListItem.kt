/*
 * Presents an amount entry row's map as typed properties, reading the model's top-level row keys
 * and its nested data map on every access. It is open so the receipt-button variant can add its
 * own keys over the same data map.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

open class GenericAmountInputFieldListItem(val model: Map<String, Any>): BaseListItem {
    override val type: String
        get() = this.model["type"] as String
    override val controllerID: String
        get() = this.model["controllerID"] as String
    override val isSelectable: Boolean
        get() = this.model["isSelectable"] as Boolean
    override val isDeletable: Boolean
        get() = this.model["isDeletable"] as Boolean
    override val isReadonly: Boolean
        get() = this.model["isReadonly"] as Boolean
    override val data: Map<String, Any>
        get() = this.model["data"] as Map<String, Any>


    /**
     * The safe cast yields null when the callback key is absent or holds another type, so both
     * callbacks are optional.
     */
    val onFocusChangedCallback: JSCFunction? get() = this.data["onFocusChangedCallback"] as? JSCFunction
    val onTextChangedCallback: JSCFunction? get() = this.data["onTextChangedCallback"] as? JSCFunction
    val title: String get() = this.data["title"] as String
    val text: String get() = this.data["text"] as String
    /**
     * A missing key gives null, but a value that is present and not a String still throws.
     */
    val currencySymbol: String? get() = this.data["currencySymbol"] as String?
    val isEditable: Boolean get() = this.data["isEditable"] as Boolean
    /**
     * The cast needs a boxed Int, so a value of any other numeric type throws here.
     */
    val decimalPlaces: Int get() = this.data["decimalPlaces"] as Int
    val allowNegativeValues: Boolean get() = this.data["allowNegativeValues"] as Boolean
}
