/*
 * The time list page reuses the expense list delegate as-is, with no overrides.
 */
package yapl.android.navigation.views.listpages.delegates

class TimeListViewControllerDelegate : ExpenseListViewControllerDelegate()
