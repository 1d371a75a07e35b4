/*
 * Takes all behavior from ExpenseListViewControllerDelegate and overrides nothing.
 */
package yapl.android.navigation.views.listpages.delegates

class FixExpenseViolationsListViewControllerDelegate : ExpenseListViewControllerDelegate() {
}
