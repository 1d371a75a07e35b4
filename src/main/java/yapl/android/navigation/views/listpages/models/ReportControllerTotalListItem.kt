/*
 * Presents a report total row over a raw map, re-reading keys on each access. BaseListItem members
 * and the two required totals use strict casts, while the remaining breakdown amounts are
 * optional.
 */
package yapl.android.navigation.views.ListPages.Models

class ReportControllerTotalListItem(val model: Map<String, Any>) : BaseListItem {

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
     * A strict cast: a missing key or a non-string value throws here instead of returning null.
     */
    val total: String
        get() = data["total"] as String

    val isReportTotalAccurate: Boolean
        get() = data["isReportTotalAccurate"] as Boolean

    /**
     * A safe cast: if the key is absent, or holds something other than a string such as the number
     * 12.5, this returns null.
     */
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
