package yapl.android.navigation.views.ListPages.Delegates

/**
 * Adds nothing, so it behaves exactly like ExpenseListViewControllerDelegate.
 */
class SSDemoExpenseListViewControllerDelegate: ExpenseListViewControllerDelegate() {
}
