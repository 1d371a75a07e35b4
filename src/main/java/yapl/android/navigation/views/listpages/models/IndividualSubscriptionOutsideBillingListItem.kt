/*
 * Turns a map into the typed row for a subscription held outside billing: the row flags come from
 * the top level, and the policy and cancellation state plus an optional expiry message come from
 * the nested "data" map.
 */
package yapl.android.navigation.views.listpages.models

class IndividualSubscriptionOutsideBillingListItem (val model: Map<String, Any>) : BaseListItem {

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

    val isOnPaidPolicy: Boolean
        get() = data.get("isOnPaidPolicy") as Boolean

    val isSubscriptionCancelled: Boolean
        get() = data.get("isSubscriptionCancelled") as Boolean

    /**
     * The nullable cast gives null when the key is absent, but a present value that is not a
     * String still throws.
     */
    val expirationDateMessage: String?
        get() = data.get("expirationDateMessage") as String?

}
