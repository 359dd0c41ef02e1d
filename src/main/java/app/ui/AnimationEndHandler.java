package app.ui;

import android.animation.Animator;
import android.view.View;

import app.util.AnimationListener;

/**
 * Tells the owner which view's animation has ended.
 */
class AnimationEndHandler extends AnimationListener {
    final AlertHostFragment owner;
    final View view;
    AnimationEndHandler(AlertHostFragment paramAlertHostFragment, View paramView) {
        this.owner = paramAlertHostFragment;
        this.view = paramView;
    }
    @Override
	public void onAnimationEnd(Animator paramAnimator) {
        owner.onAnimationFinished(view);
    }
}
