/*
 * Describes one expense row in a report. Required fields use hard casts and throw when their key
 * is missing or holds another type. Optional fields use safe casts and return null instead. Every
 * getter re-reads the map, so no value is cached between reads.
 */
package yapl.android.navigation.views.listpages.reportdetails.models

import yapl.android.navigation.views.listpages.models.BaseListItem

class ReportControllerExpenseListItem(val model: Map<String, Any>) : BaseListItem  {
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

    val merchant: String?
        get() = data["merchant"] as? String
    val amount: String?
        get() = data["amount"] as? String

    val originalAmount: String?
        get() = data["originalAmount"] as? String
    val created: String
        get() = data["created"] as String
    val expenseType: String
        get() = data["expenseType"] as String
    val expenseTypeIconLabel: String?
        get() = data["expenseTypeIconLabel"] as? String
    val receiptThumbnailFilePath: String?
        get() = data["receiptThumbnailFilePath"] as? String
    /**
     * The list itself must be present, and its elements may be null. The cast does not check
     * element types, so a non-String element fails only when it is used as a String.
     */
    val bubbleAttendeeImageURLs: List<String?>
        get() = data["bubbleAttendeeImageURLs"] as List<String?>
    /**
     * This is a hard cast to Int, so a number stored as a Long or a Double fails here rather than
     * being converted.
     */
    val extraAttendeeBubbleNumber: Int
        get() = data["extraAttendeeBubbleNumber"] as Int
    val isSmartScanRunning: Boolean
        get() = data["isSmartScanRunning"] as Boolean
    val hasSmartScanFailed: Boolean
        get() = data["hasSmartScanFailed"] as Boolean
    val shouldShowViolation: Boolean
        get() = data["shouldShowViolation"] as Boolean
    val shouldShowApprovedCheck: Boolean
        get() = data["shouldShowApprovedCheck"] as Boolean
    val rewardStatusText: String?
        get() = data["rewardStatusText"] as? String
    val rewardStatusIconType: String?
        get() = data["rewardStatusIconType"] as? String
    /**
     * isLastExpense is nullable, so callers must handle null, meaning absent or non-Boolean,
     * separately from false.
     */
    val isLastExpense: Boolean?
        get() = data["isLastExpense"] as? Boolean
    val isUploading: Boolean
        get() = data["isUploading"] as Boolean
    val isPendingExpense: Boolean
        get() = data["isPendingExpense"] as Boolean

    /**
     * Unlike the other row fields, shouldAnimate is read from the top-level model, not from data.
     */
    override val shouldAnimate: Boolean
        get() = model["shouldAnimate"] as Boolean
}
