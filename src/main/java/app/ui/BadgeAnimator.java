/*
 * Runnable that pops a badge into view. The badge is made visible at a tenth of its size and
 * turned 90 degrees back, then animates to full size and upright with an overshoot, so it briefly
 * grows past full size before it settles.
 */
package app.ui;

import android.view.View;
import android.view.animation.OvershootInterpolator;

import au.com.entegy.evie.Views.BadgeView;

class BadgeAnimator implements Runnable {

    final EvieFragment fragment;

    final BadgeView badge;

    BadgeAnimator(EvieFragment fragment, BadgeView badge) {
        this.fragment = fragment;
        this.badge = badge;
    }

    @Override
    public void run() {
        badge.setVisibility(View.VISIBLE);

        badge.setScaleX(0.1f);
        badge.setScaleY(0.1f);
        badge.setRotation(-90);

        badge.animate().setInterpolator(new OvershootInterpolator())
                .scaleX(1).scaleY(1).rotation(0).start();
    }

}
