/*
 * Maps a single-line text input row's map to typed properties, with each getter reading the data
 * map afresh. It is open so the receipt-button input row can reuse these getters on the same map.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

open class GenericInputFieldListItem(val model: Map<String, Any>): BaseListItem {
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
     * Both callbacks are optional, because the safe cast returns null for a missing or
     * non-function value.
     */
    val onFocusChangedCallback: JSCFunction? get() = this.data["onFocusChangedCallback"] as? JSCFunction
    val onTextChangedCallback: JSCFunction? get() = this.data["onTextChangedCallback"] as? JSCFunction
    val title: String get() = this.data["title"] as String
    val text: String get() = this.data["text"] as String
    val hasViolation: Boolean get() = this.data["hasViolation"] as Boolean
    /**
     * Returns null when no keyboard type is given or the value is not a String.
     */
    val keyboardType: String? get() = this.data["keyboardType"] as? String

}
