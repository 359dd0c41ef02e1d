/*
 * One-shot pre-draw listener that sizes the owner's header spacer before the list is drawn. In
 * search mode the spacer is as tall as the status bar; otherwise it matches the parallax header,
 * and a footer's height is added in either case. One dp is then subtracted: for example, a 200 px
 * header and a 100 px footer at 3 px per dp give 297 px.
 */
package app.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.util.AppSettings;

class PreDrawLayoutAdjuster implements ViewTreeObserver.OnPreDrawListener {
    final FilterListFragment owner;
    @Override
    public boolean onPreDraw() {
        if (this.owner.getActivity() == null) {
            return false;
        }
        int height = 0;
        if (owner.parallaxHeader != null) {

            if (owner.inSearch) {
                height += AppSettings.getStatusBarHeight(owner.getActivity());
            }  else {
                height += owner.parallaxHeader.getView().getHeight();
            }
            // The header's own height is recorded whether or not search mode replaced it in the
            // sum above.
            owner.actionBarHeight = owner.parallaxHeader.getView().getHeight();
        }
        if (owner.footerLayout != null) {
            height += owner.footerLayout.getHeight();
        }

        height -= AppSettings.dpToPx(1,owner.getActivity());

        ViewGroup.LayoutParams layoutParams = owner.headerSpacer.getLayoutParams();
        layoutParams.height = height;
        owner.headerSpacer.setLayoutParams(layoutParams);


        owner.listView.getViewTreeObserver().removeOnPreDrawListener(this);
        // The listener removes itself so it runs once, and returning false cancels this draw pass
        // so the next frame uses the new spacer height.
        return false;
    }

    PreDrawLayoutAdjuster(FilterListFragment owner) {
        this.owner = owner;
    }
}
