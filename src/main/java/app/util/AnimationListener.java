package app.util;

import android.animation.Animator;

/** An animator listener for code that only cares about the end of an animation. */
public abstract class AnimationListener implements Animator.AnimatorListener {

    /**
     * These are empty defaults, so a subclass writes only onAnimationEnd, which stays abstract.
     */
    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
