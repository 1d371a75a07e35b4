package yapl.android.navigation.views.CreateExpenseMenu.Models

/**
 * Implemented by map-backed row models, each reporting its type string.
 */
internal interface CreateExpenseMenuBaseListItem {
    // type of list item
    val type: String
}
