package yapl.android.navigation.views.CreateExpenseMenu.Models

/**
 * Fields are read from the map on every access, and a missing or non-String value throws.
 */
internal class CreateExpenseMenuHeaderListItem(val model: Map<String, Any>): CreateExpenseMenuBaseListItem {
    // The text of the header for the header list item
    val text: String
        get() = model["text"] as String
    // The type of base list item
    override val type: String
        get() = model["type"] as String
}
