/*
 * Reuses the report list delegate unchanged and adds nothing.
 */
package yapl.android.navigation.views.listpages.delegates

class ChatReportListViewControllerDelegate : ReportListViewControllerDelegate()
{
}
