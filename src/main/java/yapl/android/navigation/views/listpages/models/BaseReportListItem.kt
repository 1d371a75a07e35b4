/*
 * Wraps a report row's item map, taking the base fields from its top level and the report fields
 * from its nested "data" map. numberOfExpenses is cast to String like amount, so the map must
 * carry it as text; a numeric entry fails the cast when read. Values are never cached, so each
 * access reflects the current map.
 */
package yapl.android.navigation.views.listpages.models

class BaseReportListItem(val model: Map<String, Any>) : BaseListItem {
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
    val amount: String
        get() = data["amount"] as String
    val status: String
        get() = data["status"] as String
    val policyName: String
        get() = data["policyName"] as String
    val tag: String
        get() = data["tag"] as String
    val numberOfExpenses: String
        get() = data["numberOfExpenses"] as String
}
