/*
 * Gives a view press feedback: on touch down it shrinks to 97.5% toward its bottom edge, and on
 * release it scales back to full size. When shadows are enabled, it also fades the first
 * numDrawablesToAnimate layers of the view's LayerDrawable background out while pressed and back
 * in on release. A release that arrives while the press animation is still active is queued and
 * started when that animation ends. isAnimatingRelease drops further releases while a release
 * animation is running.
 */
package yapl.android.navigation.views.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;
import android.view.View;

class CustomPressShadowAnimator {

    private View view;
    private int numDrawablesToAnimate;
    private boolean shouldAnimateShadow;
    private boolean isAnimatingRelease = false;
    private AnimatorSet activeAnimation = null;
    private AnimatorSet queuedAnimation = null;

    CustomPressShadowAnimator(View view, int numDrawablesToAnimate, boolean shouldAnimateShadow) {

        this.view = view;
        this.numDrawablesToAnimate = numDrawablesToAnimate;
        this.shouldAnimateShadow = shouldAnimateShadow;
    }

    void handleTouchEvent(MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                animateOnPress(view);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // Button press and release, outside touches and cancels all trigger the release path,
            // just like a finger lifting.
            case MotionEvent.ACTION_BUTTON_PRESS:
            case MotionEvent.ACTION_BUTTON_RELEASE:
            case MotionEvent.ACTION_OUTSIDE:
                animateOnRelease(view);
                break;
            default: {
            }
        }
    }

    private void animateOnRelease(View pressedView) {

        // A release that is already running is not restarted.
        if (isAnimatingRelease) {
            return;
        }

        long duration = 150;
        ObjectAnimator objectAnimatorScaleXRelease = ObjectAnimator.ofFloat(pressedView, "scaleX", 1f);
        ObjectAnimator objectAnimatorScaleYRelease = ObjectAnimator.ofFloat(pressedView, "scaleY", 1f);

        objectAnimatorScaleXRelease.setDuration(duration);
        objectAnimatorScaleYRelease.setDuration(duration);

        AnimatorSet scaleUpAnimatorSet = new AnimatorSet();
        scaleUpAnimatorSet.play(objectAnimatorScaleXRelease).with(objectAnimatorScaleYRelease);
        scaleUpAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimatingRelease = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimatingRelease = false;
                queuedAnimation = null;
            }
        });

        // While the press animation is active, the release is only stored; the press animation's
        // end listener starts it and its shadow fade-in.
        if (activeAnimation != null) {
            queuedAnimation =  scaleUpAnimatorSet;
        } else {
            scaleUpAnimatorSet.start();
            animateShadow(false, pressedView);
        }
    }

    private void animateOnPress(View pressedView) {

        // Scaling about the bottom edge keeps the view's base in place while it shrinks; pivotX is
        // left unchanged.
        pressedView.setPivotY(pressedView.getMeasuredHeight()); // Bottom view.
        long duration = 150;
        ObjectAnimator objectAnimatorScaleXPress = ObjectAnimator.ofFloat(pressedView, "scaleX", .975f);
        ObjectAnimator objectAnimatorScaleYPress = ObjectAnimator.ofFloat(pressedView, "scaleY", .975f);
        objectAnimatorScaleXPress.setDuration(duration);
        objectAnimatorScaleYPress.setDuration(duration);
        AnimatorSet scaleDownAnimatorSet = new AnimatorSet();
        scaleDownAnimatorSet.play(objectAnimatorScaleXPress).with(objectAnimatorScaleYPress);
        scaleDownAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // Clearing activeAnimation here lets later releases start at once instead of being
                // queued.
                isAnimatingRelease = false;
                activeAnimation = null;
                if (queuedAnimation != null) {

                    queuedAnimation.start();
                    animateShadow(false, pressedView);
                }
            }
        });
        activeAnimation = scaleDownAnimatorSet;
        animateShadow(true, pressedView);
        scaleDownAnimatorSet.start();
    }

    private void animateShadow(boolean pressing, View pressedView) {

        if (!shouldAnimateShadow) {
            return;
        }

        // The background must be a LayerDrawable with at least numDrawablesToAnimate layers;
        // otherwise the cast or getDrawable fails.
        LayerDrawable layerDrawable = (LayerDrawable) pressedView.getBackground();
        // Pressing fades alpha from 255 to 0 over 250 ms, and releasing brings it back from 0 to
        // 255.
        int from = pressing ? 255 : 0;
        int to = pressing ? 0 : 255;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(animation -> {
            for (int i = 0; i < numDrawablesToAnimate; i++) {
                layerDrawable.getDrawable(i).setAlpha((Integer) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }
}
