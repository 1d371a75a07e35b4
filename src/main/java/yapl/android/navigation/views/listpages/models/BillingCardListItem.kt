/*
 * Wraps a billing card row's item map. The base fields come from the top level, and the card
 * details and subscription flag come from the nested "data" map. Every getter casts on each read,
 * so isSubscriptionCancelled must be stored as a real Boolean and each card field as a String. An
 * absent or mistyped entry throws only when that property is accessed.
 */
package yapl.android.navigation.views.listpages.models

class BillingCardListItem(val model: Map<String, Any>) : BaseListItem {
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
    val cardholderName: String
        get() = data["cardholderName"] as String
    val expirationDate: String
        get() = data["expirationDate"] as String
    val lastFourDigits: String
        get() = data["lastFourDigits"] as String
    val currency: String
        get() = data["currency"] as String

    val isSubscriptionCancelled: Boolean
        get() = data["isSubscriptionCancelled"] as Boolean
}
