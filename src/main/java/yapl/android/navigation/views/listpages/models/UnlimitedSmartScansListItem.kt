/*
 * Wraps a string-keyed model map for one list row that shows a title, message, price text and a
 * confirm button. Each getter looks up its key on every access. Nothing is copied or cached, so a
 * missing or mistyped key fails only when that getter is read.
 */
package yapl.android.navigation.views.listpages.models

import yapl.js.jscnative.JSCFunction

class UnlimitedSmartScansListItem(val model: Map<String, Any>) : BaseListItem  {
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

    val message: String
        get() = data["message"] as String

    val priceText: String
        get() = data["priceText"] as String

    val confirmButtonText: String
        get() = data["confirmButtonText"] as String

    /**
     * The callback is a JSCFunction passed in through the data map; this class only hands it out
     * and never invokes it.
     */
    val confirmButtonCallback: JSCFunction
        get() = data["confirmButtonCallback"] as JSCFunction
}
