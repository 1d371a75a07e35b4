package yapl.android.navigation.views.CreateExpenseMenu.Models

/**
 * Carries no content. Only "type" is read, and it must be a String.
 */
internal class CreateExpenseMenuSeparatorListItem(val model: Map<String, Any>): CreateExpenseMenuBaseListItem {
    // The type of base list item
    override val type: String
        get() = model["type"] as String
}
