/*
 * Wraps a multiline text input row's map in typed properties that re-read the map on every access.
 * The properties cover the title, placeholder, text, violation state and required flag.
 */
package yapl.android.navigation.views.expensepage.models

import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.js.jscnative.JSCFunction

class GenericMultilineInputFieldListItem(val model: Map<String, Any>): BaseListItem {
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
     * Unlike the single-line input row, both callbacks are required here: accessing a missing
     * callback throws instead of returning null.
     */
    val onFocusChangedCallback: JSCFunction get() = this.data["onFocusChangedCallback"] as JSCFunction
    val onTextChangedCallback: JSCFunction get() = this.data["onTextChangedCallback"] as JSCFunction
    val title: String get() = this.data["title"] as String
    val placeholder: String get() = this.data["placeholder"] as String
    /**
     * The text and violationMessage properties return null when their key is missing or the value
     * is not a String.
     */
    val text: String? get() = this.data["text"] as? String
    val hasViolation: Boolean get() = this.data["hasViolation"] as Boolean
    val violationMessage: String? get() = this.data["violationMessage"] as? String
    val isRequired: Boolean get() = this.data["isRequired"] as Boolean
}
