/*
 * Reads a footer row with two buttons out of a map: the shared row fields come from its top level,
 * and each button's title, tap callback and hidden flag come from the nested "data" map. Nothing
 * is cached, so each property read repeats the lookup and the cast.
 */
package yapl.android.navigation.views.listpages.models

import yapl.js.jscnative.JSCFunction

class GenericTwoButtonFooterListItem (val model: Map<String, Any>) : BaseListItem {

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

    val leftButtonTitle: String
        get() = data.get("leftButtonTitle") as String

    val rightButtonTitle: String
        get() = data.get("rightButtonTitle") as String

    /**
     * This getter throws when the entry is missing or is not a JSCFunction, whatever the hidden
     * flags say.
     */
    val onLeftButtonTapCallback: JSCFunction
        get() = data.get("onLeftButtonTapCallback") as JSCFunction

    val onRightButtonTapCallback: JSCFunction
        get() = data.get("onRightButtonTapCallback") as JSCFunction

    val isLeftButtonHidden: Boolean
        get() = data.get("isLeftButtonHidden") as Boolean

    val isRightButtonHidden: Boolean
        get() = data.get("isRightButtonHidden") as Boolean

}
