/*
 * Serves as the base for modal screens. onViewCreated binds the overlay and main container, gives
 * the main container a rounded background from getModalBackgroundColor, and starts the enter
 * animation. A tap on the overlay plays the leave animation and dismisses the modal through
 * NavigationManager only when that animation ends. Subclasses can override the duration, the
 * background colour, the outside-touch behaviour and both animations.
 */
package yapl.android.navigation.views.modals

import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout

import org.me.mobiexpensifyg.R

import yapl.android.managers.navigation.NavigationManager
import yapl.android.misc.layer
import yapl.android.navigation.views.BaseViewController

abstract class BaseModalViewController: BaseViewController() {
  /**
   * Duration in milliseconds, shared by the scale and alpha parts of both the enter and the leave
   * animation.
   */
  open val ANIMATION_DURATION = 200L
  lateinit var overlayContainer: FrameLayout
  protected lateinit var mainContainer: LinearLayout

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    overlayContainer = view.findViewById(R.id.overlay_container)
    overlayContainer.setOnClickListener { onOutsideTouch() }
    mainContainer = view.findViewById(R.id.main_container)
    mainContainer.layer(getModalBackgroundColor(), cornerRadii = floatArrayOf(7.5f, 7.5f, 7.5f, 7.5f))

    beginEnterAnimation()
    super.onViewCreated(view, savedInstanceState)
  }

  open fun onOutsideTouch() {
    beginLeaveAnimation {
      NavigationManager.getInstance().dismissModal()
    }
  }

  open fun beginEnterAnimation() {
    val animationSet = AnimationSet(true)
    // Grows from zero size to full size around the container's centre, because both pivots are 0.5
    // relative to its own size, while fading in at the same time.
    val scaleAnimation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    val alphaAnimation = AlphaAnimation(0f, 1f)

    scaleAnimation.duration = ANIMATION_DURATION
    alphaAnimation.duration = ANIMATION_DURATION
    animationSet.addAnimation(scaleAnimation)
    animationSet.addAnimation(alphaAnimation)
    mainContainer.startAnimation(animationSet)
  }

  open fun beginLeaveAnimation(callback: () -> Unit) {
    val animationSet = AnimationSet(true)
    // Keeps the shrunken, transparent end state, so the container does not jump back to full size
    // between the end of the animation and the dismissal.
    animationSet.fillAfter = true
    val scaleAnimation = ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    val alphaAnimation = AlphaAnimation(1f, 0f)

    scaleAnimation.duration = ANIMATION_DURATION
    alphaAnimation.duration = ANIMATION_DURATION
    animationSet.addAnimation(scaleAnimation)
    animationSet.addAnimation(alphaAnimation)
    animationSet.setAnimationListener(object: Animation.AnimationListener {
      override fun onAnimationStart(animation: Animation?) {}

      override fun onAnimationRepeat(animation: Animation?) {}

      // The dismiss callback runs only here, so the modal is removed after the leave animation has
      // finished.
      override fun onAnimationEnd(animation: Animation) {
        callback()
      }
    })
    mainContainer.startAnimation(animationSet)
  }

  open fun getModalBackgroundColor(): Int {
    return R.color.white
  }

  override fun hasToolbar(): Boolean {
    return false
  }
}
