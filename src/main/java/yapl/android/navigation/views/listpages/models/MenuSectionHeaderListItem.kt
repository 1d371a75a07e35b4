/*
 * Wraps a menu section header's map as typed properties. The shared row fields come from the top
 * level. The nested "data" map gives the title, whether an action button shows, its icon, its tap
 * callback and an only-row flag.
 */
package yapl.android.navigation.views.listpages.models

import yapl.js.jscnative.JSCFunction

class MenuSectionHeaderListItem (val model: Map<String, Any>) : BaseListItem {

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

    override val data: Map<String, Any>
        get() = model.get("data") as Map<String, Any>

    val title: String
        get() = data.get("title") as String

    val shouldShowActionButton: Boolean
        get() = data.get("shouldShowActionButton") as Boolean

    val actionButtonIcon: String
        get() = data.get("actionButtonIcon") as String

    /**
     * Reading this throws unless data holds a JSCFunction here, even when shouldShowActionButton
     * is false.
     */
    val onActionButtonTappedCallback: JSCFunction
        get() = data.get("onActionButtonTappedCallback") as JSCFunction

    val isOnlyRow: Boolean
        get() = data.get("isOnlyRow") as Boolean

}
