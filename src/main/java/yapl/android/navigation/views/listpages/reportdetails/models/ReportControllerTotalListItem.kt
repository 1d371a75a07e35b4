/*
 * Presents a raw model map as a report-total list item; as with the title item, getters cast on
 * every read and cache nothing.
 */
package yapl.android.navigation.views.listpages.reportdetails.models

import yapl.android.navigation.views.listpages.models.BaseListItem

class ReportControllerTotalListItem (val model: Map<String, Any?>) : BaseListItem {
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

    /**
     * total and isReportTotalAccurate use hard casts, so the data map must carry both, or reading
     * them throws.
     */
    val total: String
        get() = data["total"] as String
    val isReportTotalAccurate: Boolean
        get() = data["isReportTotalAccurate"] as Boolean
    /**
     * The remaining amounts use as?, so an absent key or a non-String value yields null instead of
     * an exception.
     */
    val subtotal: String?
        get() = data["subtotal"] as? String
    val discount: String?
        get() = data["discount"] as? String
    val reimbursableTotal: String?
        get() = data["reimbursableTotal"] as? String
    val billableTotal: String?
        get() = data["billableTotal"] as? String
    val taxName: String?
        get() = data["taxName"] as? String
    val taxTotal: String?
        get() = data["taxTotal"] as? String
    val rewardTotal: String?
        get() = data["rewardTotal"] as? String
}
