/*
 * Wraps a loosely typed map that describes one expense row of a report list and exposes its fields
 * as typed properties through BaseListItem. Each getter reads the map again on every access, so
 * nothing is cached and later changes to the map show through at once. Row-level flags come from
 * the top-level map, and the expense details come from its nested "data" map.
 */
package yapl.android.navigation.views.ListPages.Models

class ReportControllerExpenseListItem(val model: Map<String, Any>): BaseListItem {
    override val type: String get() = model["type"] as String
    override val controllerID: String get() = model["controllerID"] as String
    override val isSelectable: Boolean get() = model["isSelectable"] as Boolean
    override val isDeletable: Boolean get() = model["isDeletable"] as Boolean
    override val isReadonly: Boolean get() = model["isReadonly"] as Boolean
    override val data: Map<String, Any> get() = model["data"] as Map<String, Any>

    /**
     * Nullable fields use as?, so a missing key or a value of another type yields null instead of
     * throwing. The non-null fields throw in that case.
     */
    val merchant: String? get() = data["merchant"] as? String
    val amount: String? get() = data["amount"] as? String
    val created: String get() = data["created"] as String
    val expenseType: String get() = data["expenseType"] as String
    val expenseTypeIconLabel: String? get() = data["expenseTypeIconLabel"] as? String
    val receiptThumbnailFilePath: String? get() = data["receiptThumbnailFilePath"] as? String
    /**
     * Only the outer list type is checked here, so a non-string element fails later, at the point
     * where it is read.
     */
    val bubbleAttendeeImageURLs: List<String?> get() = data["bubbleAttendeeImageURLs"] as List<String?>
    /**
     * The stored value must be a boxed Int, so a Long or Double under this key makes the cast
     * throw.
     */
    val extraAttendeeBubbleNumber: Int get() = data["extraAttendeeBubbleNumber"] as Int
    val isSmartScanRunning: Boolean get() = data["isSmartScanRunning"] as Boolean
    val hasSmartScanFailed: Boolean get() = data["hasSmartScanFailed"] as Boolean
    val shouldShowViolation: Boolean get() = data["shouldShowViolation"] as Boolean
    val shouldShowApprovedCheck: Boolean get() = data["shouldShowApprovedCheck"] as Boolean
    val rewardStatusText: String? get() = data["rewardStatusText"] as? String
    val rewardStatusIconType: String? get() = data["rewardStatusIconType"] as? String
    val isLastExpense: Boolean? get() = data["isLastExpense"] as? Boolean
    val isUploading: Boolean get() = data["isUploading"] as Boolean
    override val shouldAnimate: Boolean get() = model["shouldAnimate"] as Boolean
    
    
}
