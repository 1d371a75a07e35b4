/*
 * Report list delegate that keeps ReportListViewControllerDelegate's behaviour exactly.
 */
package yapl.android.navigation.views.listpages.delegates

class NonOwnedReportListViewControllerDelegate : ReportListViewControllerDelegate() {
}
