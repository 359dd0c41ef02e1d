/*
 * Sets the given ImageView to the no-data placeholder drawable when run, so the swap can be posted
 * to a view or handler queue instead of being done inline.
 */
package app.ui;

import android.widget.ImageView;

import com.lifefitness.lfdist2022.R;

class NoDataImageRunnable implements Runnable {
    final BaseContentFragment fragment;
    final ImageView imageView;

    NoDataImageRunnable(BaseContentFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        imageView.setImageResource(R.drawable.no_data);
    }
}
