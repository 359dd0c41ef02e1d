/*
 * Animator listener that, when an animation ends, passes the view it was made for to the owner's
 * onAnimationFinished.
 */
package app.ui;

import android.animation.Animator;
import android.view.View;

import app.util.AnimationListener;

class AnimationEndHandler extends AnimationListener {
    final AlertHostFragment owner;
    final View view;
    AnimationEndHandler(AlertHostFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }
    @Override
	public void onAnimationEnd(Animator animation) {
        owner.onAnimationFinished(view);
    }
}
