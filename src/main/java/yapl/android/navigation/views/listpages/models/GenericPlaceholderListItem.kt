/*
 * Wraps a placeholder row's map as typed BaseListItem properties: the row flags come from the
 * top-level map, and the title, subtitle, button label and tap callback come from its inner "data"
 * map. Each value is looked up again on every read.
 */
package yapl.android.navigation.views.listpages.models

import yapl.js.jscnative.JSCFunction

class GenericPlaceholderListItem (val model: Map<String, Any>) : BaseListItem {

    override val type: String
        get() = model.get("type") as String

    override val controllerID: String
        get() = model.get("controllerID") as String

    override val isSelectable: Boolean
        get() = model.get("isSelectable") as Boolean

    override val isDeletable: Boolean
        get() = model.get("isDeletable") as Boolean

    override val isReadonly: Boolean
        get() = model.get("isReadonly") as Boolean

    /**
     * The cast only checks that the value is a Map; the entry types are checked later, one at a
     * time, as each field is read.
     */
    override val data: Map<String, Any>
        get() = model.get("data") as Map<String, Any>

    val title: String
        get() = data.get("title") as String

    val subtitle: String
        get() = data.get("subtitle") as String

    val buttonLabelText: String
        get() = data.get("buttonLabelText") as String

    val onButtonTapCallback: JSCFunction
        get() = data.get("onButtonTapCallback") as JSCFunction

}
