/*
 * Wraps a card row's raw map as typed properties for a list page. The outer keys type,
 * controllerID, isSelectable, isDeletable and isReadonly are read with hard casts, so a missing or
 * mistyped entry throws when read. Everything else comes from the nested data map through safe
 * casts with fallbacks. Each getter rereads the map on every call, so nothing is cached.
 */
package yapl.android.navigation.views.listpages.models

import yapl.js.jscnative.JSCFunction

class CardControllerCardListItem(val model: Map<String, Any>): BaseListItem {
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
    /**
     * A missing or non-map data entry yields a fresh empty map, so every getter below then returns
     * its default: empty string, false, null or an empty list.
     */
    override val data: Map<String, Any>
        get() = model["data"] as? Map<String, Any> ?: hashMapOf()

    val buttonText: String
        get() = data["buttonText"] as? String ?: ""

    /**
     * Null when the key is absent or holds something other than a JSCFunction, so callers must
     * handle null before invoking it.
     */
    val onActionButtonTapped: JSCFunction?
        get() = data["onActionButtonTapped"] as? JSCFunction

    val cardNumber: String
        get() = data["cardNumber"] as? String ?: ""

    /**
     * Only a boxed Boolean passes the safe cast; a string such as "true" fails it and reads as
     * false.
     */
    val isLantalixCard: Boolean
        get() = data["isLantalixCard"] as? Boolean ?: false

    val availableSpend: String
        get() = data["availableSpend"] as? String ?: ""

    val cardNameTitle: String
        get() = data["cardNameTitle"] as? String ?: ""

    val virtualCardDescription: String
        get() = data["virtualCardDescription"] as? String ?: ""

    val adminIssuedNameTitle: String
        get() = data["adminIssuedNameTitle"] as? String ?: ""

    val adminIssuedNameValue: String
        get() = data["adminIssuedNameValue"] as? String ?: ""

    val remainingLimitTitle: String
        get() = data["remainingLimitTitle"] as? String ?: ""

    val limitTypeTitle: String
        get() = data["limitTypeTitle"] as? String ?: ""

    val limitDescription: String
        get() = data["limitDescription"] as? String ?: ""

    val limitType: String
        get() = data["limitType"] as? String ?: ""

    val buttonTitle: String
        get() = data["buttonTitle"] as? String ?: ""

    val cardType: String
        get() = data["cardType"] as? String ?: ""

    val cardImage: String
        get() = data["cardImage"] as? String ?: ""

    val isDeactivated: Boolean
        get() = data["isDeactivated"] as? Boolean ?: false

    val deactivatedTitle: String
        get() = data["deactivatedTitle"] as? String ?: ""

    val deactivatedExplanation: String
        get() = data["deactivatedExplanation"] as? String ?: ""

    val shouldShowDetailsButton: Boolean
        get() = data["shouldShowDetailsButton"] as? Boolean ?: false

    val showDetailsText: String
        get() = data["showDetailsText"] as? String ?: ""

    val onShowDetailsTapped: JSCFunction?
        get() = data["onShowDetailsTapped"] as? JSCFunction

    val onAddToWalletRequested: JSCFunction?
        get() = data["onAddToWalletRequested"] as? JSCFunction

    /**
     * The safe cast checks only that the value is an ArrayList, not that its elements are strings.
     * A List of any other class falls back to a new empty list.
     */
    val tokenReferenceIdList: ArrayList<String>
        get() = data["tokenReferenceIdList"] as? ArrayList<String> ?: arrayListOf()

    val shouldShowAddToWalletButton: Boolean
        get() = data["shouldShowAddToWalletButton"] as? Boolean ?: false

    val shouldShowDescription: Boolean
        get() = data["shouldShowDescription"] as? Boolean ?: false

    val shouldTerminateCard: Boolean
        get() = data["shouldTerminateCard"] as? Boolean ?: false
}
