/*
 * Takes all behavior from DistanceListViewControllerDelegate and overrides nothing.
 */
package yapl.android.navigation.views.listpages.delegates

class DistanceForGPSListViewControllerDelegate : DistanceListViewControllerDelegate() {
}
