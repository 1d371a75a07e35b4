/*
 * Hosts a step flow in a card, with a progress bar above a holder FrameLayout whose first child is
 * the current page. setViewModel first defers to BaseViewController. If that returns false, it
 * requires a JSCFunction under "callback", stores it, styles the progress bar and adds shadow and
 * corners. JS calls arrive through invokeViewMethod, and subclasses implement transitionToPage to
 * swap pages with transitionPages. View lookups are getters, so they give null until the
 * controller's view exists.
 */
package yapl.android.navigation.views.steppage

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.ScrollView

import com.kofigyan.stateprogressbar.StateProgressBar

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.misc.RoundedRelativeLayout
import yapl.android.misc.YAPLUtils
import yapl.android.misc.YaplLogManager
import yapl.android.navigation.views.BaseViewController
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.settings.AccountSettingsStyler
import yapl.js.jscnative.JSCFunction

open class StepPageViewController: BaseViewController(), StepPageViewControllerInterface {
    var callback: JSCFunction? = null

    override fun getName(): String {
        return "StepPageViewController"
    }

    /**
     * During a transition the holder briefly has two children, and index 0 stays the old page
     * until its slide-out ends.
     */
    val currentPageView: View?
        get() = this.currentPageViewHolder?.getChildAt(0)
    val stateProgressBar: StateProgressBar?
        get() = view?.findViewById(R.id.step_progress_bar)

    val currentPageViewHolder: FrameLayout?
        get() = view?.findViewById(R.id.currentPageView)

    /**
     * Wraps the progress bar and page in a dropshadow
     */
    private fun applyShadowAndCorners() {
        // Styling runs only when both views are found in the layout.
        val shadowLayout = view?.findViewById<ShadowLayout>(R.id.shadow_layout)
        val mainContainer = view?.findViewById<RoundedRelativeLayout>(R.id.main_container)
        if (shadowLayout != null && mainContainer != null) {
            AccountSettingsStyler.styleStepPageViewShadow(mainContainer, shadowLayout)
        }
    }

    override fun setupProgressBar() {
        this.stateProgressBar?.setStateDescriptionTypeface("font/lantalix_neue_semibold")
        this.stateProgressBar?.setStateNumberTypeface("font/lantalix_neue_regular")
    }

    override fun transitionToPage(arguments: Map<String, Any?>): Boolean {
        YaplLogManager.logWarning("Must override transitionToPage from StepPageViewController")
        return false
    }

    override fun setViewModel(viewModel: Map<String, Any?>): Boolean {
        // A true from the base class returns true at once, skipping the callback and styling
        // below; a missing or non-JSCFunction callback returns false.
        if(super.setViewModel(viewModel)) { return true }

        val callback = viewModel["callback"] as? JSCFunction ?: return false
        this.callback = callback

        this.setupProgressBar()
        this.applyShadowAndCorners()
        return true
    }

    override fun invokeViewMethod(method: String, arguments: Map<String, Any?>): Any? {
        return when (method) {
            "transitionToPage" -> this.transitionToPage(arguments)
            else -> {
                // Unknown method names are logged and answered with false rather than thrown.
                Yapl.logInfo("Unable to invoke method named: $method")
                false
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.step_controller_view
    }

    fun transitionPages(currentPageView: View?, nextPageView: View) {
        // Scroll to top
        view?.findViewById<ScrollView>(R.id.cardScrollView)?.smoothScrollTo(0, 0)
        // With no page shown yet, the first page is added at once without any animation.
        if (currentPageView == null) {
            // Add the nextPage
            currentPageViewHolder?.addView(nextPageView)
            return
        }

        val width = currentPageViewHolder?.width ?: 0
        // The old page ends a full holder width plus 20 px left of its start, e.g. width 1000
        // gives endX -1020; a zero or missing width gives -20.
        val endX = width * -1 - 20

        val slideOutAnimation = object: Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                currentPageView.translationX = endX * interpolatedTime
            }
        }
        slideOutAnimation.setAnimationListener(object: YAPLUtils.AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation?) {
                // Removing the old page only after its slide-out ends leaves the new page as child
                // 0, which currentPageView then reports.
                currentPageViewHolder?.removeView(currentPageView)
            }
        })

        // Add nextPageView to holder
        this.currentPageViewHolder?.addView(nextPageView)

        // The new page starts one width plus 20 px to the right and its offset falls to 0, e.g.
        // 1020 at time 0, 510 at 0.5 and 0 at 1.
        val startX = (currentPageViewHolder?.width ?: 0).toFloat() + 20
        nextPageView.translationX = startX
        val slideInAnimation = object: Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                nextPageView.translationX = (1 - interpolatedTime) * startX
            }
        }

        // Both animations get the same interpolator and 500 ms duration so the pages move in step.
        arrayOf(slideInAnimation, slideOutAnimation)
            .forEach {
                it.interpolator = AccelerateDecelerateInterpolator()
                it.duration = 500
                it.fillAfter = true
            }

        currentPageView.startAnimation(slideOutAnimation)
        nextPageView.startAnimation(slideInAnimation)
    }
}
