package app.ui;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.util.AppSettings;
import app.util.Localizer;
import widget.ObservableScrollView;

/**
 * Tab content screen. Like SwipeRefreshBaseFragment but with no pull-to-refresh and no extra top
 * offset.
 */
public class TabFragment extends BaseContentFragment {
    public LinearLayout contentLayout;
    public ObservableScrollView scrollView;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void buildLayout(RelativeLayout mainLayout) {
        scrollView = new ObservableScrollView(getActivity());
        scrollView.setVerticalScrollBarEnabled(true);
        // The scroll view is MATCH_PARENT here, unlike the WRAP_CONTENT in the refresh layout, so
        // it fills the space down to the bar or the parent bottom.
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (bottomBarId > 0) {
            scrollParams.addRule(RelativeLayout.ABOVE, bottomBarId);
        } else {
            scrollParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        scrollView.setLayoutParams(scrollParams);

        contentLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        contentLayout.setLayoutParams(innerParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        // add some paddingBottom the bottom of the scroll-view
        contentLayout.setPadding(0, 0, 0, AppSettings.dpToPx(50, getActivity()));
        scrollView.addView(contentLayout);

        // The scroll view is added before the header views are raised, so they stay drawn above
        // the content.
        mainLayout.addView(scrollView);
        // need to do this last, to ensure it is at the front and Z position
        mainLayout.bringChildToFront(subHeaderLayout);

        if (overlayView != null) {
            mainLayout.bringChildToFront(overlayView);
        }

        // Without a parallax header the header is only raised, and no spacer or scroll listener is
        // installed.
        if (!AppSettings.hasParallaxHeader()) {
            // if we do not have a ParallaxHeader
            mainLayout.bringChildToFront(parallaxHeader.getView());
            return;
        }

        // we set a view to the height of the header
        // we make it transparent but always visible in the layout,
        // so we can force the scrollableArea to not be blocked by the header
        // we will then use the alpha animation to reveal the header
        int paddingTop = 0;
        // The spacer height comes only from the status bar. It is 0 when the bar is not
        // translucent or the activity is full screen.
        if (AppSettings.hasTranslucentStatusBar() && !getHostActivity().isFullScreen()) {
            // we need to use the notification bars height for the padding
            paddingTop = AppSettings.getStatusBarHeight(getActivity());
        }
        View paddingTopView = new View(getActivity());
        RelativeLayout.LayoutParams paddingTopParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, paddingTop);
        paddingTopView.setLayoutParams(paddingTopParams);

        // make the view transparent
        paddingTopView.setBackgroundColor(Localizer.getInstance(getActivity()).getColor(8));
        // The spacer is invisible at first and is faded in by TabParallaxScrollListener as the
        // content scrolls.
        paddingTopView.setAlpha(0.0f);
        // only add this view if the top padding is > 0
        if (paddingTop > 0) {
            mainLayout.addView(paddingTopView);
        }
        // offset the content below the header views once they have been measured
        ViewTreeObserver vto = contentLayout.getViewTreeObserver();
        // The content offset needs measured header heights, so it is deferred to the pre-draw
        // pass.
        vto.addOnPreDrawListener(new TabFooterPreDrawListener(this));

        // add listener to the scroll-view, to move the parallax header view on scroll of the scrollview
        scrollView.setOnScrollListener(new TabParallaxScrollListener(this, paddingTop, paddingTopView));
    }

    @Override
    public void buildMainView(RelativeLayout mainLayout) {
        buildLayout(mainLayout);
    }
}
