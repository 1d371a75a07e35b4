/*
 * Exposes an expense row's raw map as typed properties, rereading the map on each access. Keys
 * with nullable types use safe casts and read as null when absent or of another type. All the
 * other keys use hard casts and throw in that case.
 */
package yapl.android.navigation.views.listpages.models

class ExpensesControllerExpenseListItem(val model: Map<String, Any>): BaseListItem {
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

    val receiptThumbnailFilePath: String?
        get() = data["receiptThumbnailFilePath"] as? String
    val reportName: String
        get() = data["reportName"] as String
    /**
     * Only the List type is checked. Entries may be null, and they are not checked to be strings.
     */
    val bubbleAttendeeImageURLs: List<String?>
        get() = data["bubbleAttendeeImageURLs"] as List<String?>
    /**
     * The value must be a boxed Int; a Long or Double under this key throws.
     */
    val extraAttendeeBubbleNumber: Int
        get() = data["extraAttendeeBubbleNumber"] as Int
    val status: String
        get() = data["status"] as String
    val merchant: String?
        get() = data["merchant"] as? String
    /**
     * The amount is kept as a string, so whatever formatting it has comes from the map as
     * supplied.
     */
    val amount: String?
        get() = data["amount"] as? String
    val expenseType: String
        get() = data["expenseType"] as String
    val expenseTypeDetails: String?
        get() = data["expenseTypeDetails"] as? String
    val isSmartScanRunning: Boolean
        get() = data["isSmartScanRunning"] as Boolean
    val hasSmartScanFailed: Boolean
        get() = data["hasSmartScanFailed"] as Boolean
    val isCheckingSmartScan: Boolean
        get() = data["isCheckingSmartScan"] as Boolean
    val isUnsynced: Boolean
        get() = data["isUnsynced"] as Boolean
    val isUploading: Boolean
        get() = data["isUploading"] as Boolean
    val isPendingExpense: Boolean
        get() = data["isPendingExpense"] as Boolean
}
