/*
 * Exposes a number-input row's map, giving the current value and the JSCFunction to call when that
 * value changes.
 */
package yapl.android.navigation.views.listpages.models

import yapl.js.jscnative.JSCFunction

class GenericNumberInputListItem(val model: Map<String, Any>): BaseListItem {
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

    val title: String
        get() = data["title"] as String
    /**
     * The value is held as a String, not a number, so any parsing is left to the caller.
     */
    val value: String
        get() = data["value"] as String
    /**
     * This is a non-null hard cast, so a row without this callback throws on read instead of
     * returning null.
     */
    val onValueChangedCallback: JSCFunction
        get() = data["onValueChangedCallback"] as JSCFunction
}
