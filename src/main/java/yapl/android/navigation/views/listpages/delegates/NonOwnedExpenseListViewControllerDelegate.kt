/*
 * Expense list delegate that keeps ExpenseListViewControllerDelegate's behaviour exactly.
 */
package yapl.android.navigation.views.listpages.delegates

class NonOwnedExpenseListViewControllerDelegate : ExpenseListViewControllerDelegate() {
}
