/*
 * Hooks each step-flow controller supplies: progress bar setup and page changes.
 */
package yapl.android.navigation.views.steppage

interface StepPageViewControllerInterface {
    fun setupProgressBar()

    fun transitionToPage(arguments: Map<String, Any?>): Boolean
}
