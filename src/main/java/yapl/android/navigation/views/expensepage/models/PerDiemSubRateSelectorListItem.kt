/*
 * Wraps a map model as a list row and reads every field from it again on each access, by casting
 * one map entry. Row flags such as type, controllerID and the selectable, deletable and readonly
 * flags come from the top level of the model. Titles, the sub-rate text, the quantity, the
 * delete-button flag and the JS callbacks come from the nested "data" map. A missing key or a
 * value of another type throws when that property is read, not when the item is built.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

class PerDiemSubRateSelectorListItem(val model: Map<String, Any>) : BaseListItem {
    override val type: String
        get() {
            return model["type"] as String
        }

    override val controllerID: String
        get() {
            return model["controllerID"] as String
        }

    override val isSelectable: Boolean
        get() {
            return model["isSelectable"] as Boolean
        }

    override val isDeletable: Boolean
        get() {
            return model["isDeletable"] as Boolean
        }

    override val isReadonly: Boolean
        get() {
            return model["isReadonly"] as Boolean
        }

    override val data: Map<String, Any>
        /**
         * Only the fact that the value is a Map is checked at runtime, so a wrong key or value
         * type shows up later in the getter that reads that entry.
         */
        @Suppress("UNCHECKED_CAST")
        get() {
            return model["data"] as Map<String, Any>
        }

    val selectorTitle: String
        get() {
            return this.data["selectorTitle"] as String
        }

    val quantityTitle: String
        get() {
            return this.data["quantityTitle"] as String
        }

    val subRateText: String
        get() {
            return this.data["subRateText"] as String
        }

    val quantity: Int
        get() {
            // The value must be boxed as Int; a Long or Double stored under "quantity" throws
            // ClassCastException here.
            return this.data["quantity"] as Int
        }

    val showDeleteButton: Boolean
        get() {
            return this.data["showDeleteButton"] as Boolean
        }

    val onDeleteTapCallback: JSCFunction
        get() {
            // Each callback getter returns the stored JSCFunction unchanged and throws if the
            // entry is absent.
            return this.data["onDeleteTapCallback"] as JSCFunction
        }

    val onQuantityFocusChangedCallback: JSCFunction
        get() {
            return this.data["onQuantityFocusChangedCallback"] as JSCFunction
        }

    val onQuantityAmountChangedCallback: JSCFunction
        get() {
            return this.data["onQuantityAmountChangedCallback"] as JSCFunction
        }

    val onSubRateSelectorTapCallback: JSCFunction
        get() {
            return this.data["onSubRateSelectorTapCallback"] as JSCFunction
        }
}
