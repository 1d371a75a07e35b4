/*
 * Open so it can be subclassed, and adds nothing to ExpenseListViewControllerDelegate.
 */
package yapl.android.navigation.views.listpages.delegates

open class DistanceListViewControllerDelegate : ExpenseListViewControllerDelegate() {
}
