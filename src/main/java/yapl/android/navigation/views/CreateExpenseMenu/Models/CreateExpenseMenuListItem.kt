package yapl.android.navigation.views.CreateExpenseMenu.Models

/**
 * Getters re-read the map each time, so a missing or non-String entry throws when read.
 */
internal class CreateExpenseMenuListItem(val model: Map<String, Any>): CreateExpenseMenuBaseListItem {
    // The text of the line item for the expense
    val text: String
        get() = model["text"] as String
    // The icon type for the line item
    val iconType: String
        get() = model["iconType"] as String
    // The type of base list item
    override val type: String
        get() = model["type"] as String
}
