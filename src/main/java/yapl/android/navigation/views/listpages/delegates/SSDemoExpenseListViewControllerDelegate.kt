/*
 * Subclass that adds nothing and inherits all ExpenseListViewControllerDelegate behavior.
 */
package yapl.android.navigation.views.listpages.delegates

class SSDemoExpenseListViewControllerDelegate: ExpenseListViewControllerDelegate() {
}
