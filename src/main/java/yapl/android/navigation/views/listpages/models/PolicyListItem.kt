/*
 * Maps a policy row onto typed properties. The shared row fields come from the top-level map. The
 * nested "data" map gives the name, active state, action button and arrow settings, icon and two
 * optional callbacks. Each read repeats the lookup, so nothing is stored beyond the map itself.
 */
package yapl.android.navigation.views.listpages.models

import yapl.js.jscnative.JSCFunction

class PolicyListItem (val model: Map<String, Any>) : BaseListItem {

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

    val name: String
        get() = data.get("name") as String

    val isActivePolicy: Boolean
        get() = data.get("isActivePolicy") as Boolean

    val shouldShowActionButton: Boolean
        get() = data.get("shouldShowActionButton") as Boolean

    val shouldShowArrowIcon: Boolean
        get() = data.get("shouldShowArrowIcon") as Boolean

    val actionButtonText: String
        get() = data.get("actionButtonText") as String

    val isSectionFooter: Boolean
        get() = data.get("isSectionFooter") as Boolean

    /**
     * Unlike the other fields here, both callbacks use a safe cast, so a row without one reads as
     * null rather than throwing.
     */
    val onIconSelectedCallback: JSCFunction?
        get() = data.get("onIconSelectedCallback") as? JSCFunction

    val onActionSelectedCallback: JSCFunction?
        get() = data.get("onActionSelectedCallback") as? JSCFunction

    val iconName: String
        get() = data.get("iconName") as String

}
