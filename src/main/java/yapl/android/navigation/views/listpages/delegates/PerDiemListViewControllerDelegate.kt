/*
 * An expense list delegate that changes nothing it inherits.
 */
package yapl.android.navigation.views.listpages.delegates

class PerDiemListViewControllerDelegate : ExpenseListViewControllerDelegate() {
}
