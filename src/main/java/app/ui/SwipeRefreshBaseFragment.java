package app.ui;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppSettings;
import app.util.Localizer;
import widget.ObservableScrollView;

/**
 * Base for content screens that wrap a scroll view in pull-to-refresh and add a parallax header
 * whose offset is computed after layout.
 */
public abstract class SwipeRefreshBaseFragment extends BaseContentFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected ObservableScrollView scrollView;
    protected LinearLayout contentLayout;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void buildLayout(RelativeLayout mainLayout) {

        swipeRefreshLayout = new SwipeRefreshLayout(getActivity());
        RelativeLayout.LayoutParams refreshParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        swipeRefreshLayout.setLayoutParams(refreshParams);
        swipeRefreshLayout.setOnRefreshListener(this);

        scrollView = new ObservableScrollView(getActivity());
        scrollView.setVerticalScrollBarEnabled(true);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Keeps the list above the bottom bar when there is one, so the bar does not cover the
        // last rows.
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
        swipeRefreshLayout.addView(scrollView);

        mainLayout.addView(swipeRefreshLayout);
        // need to do this last, to ensure it is at the front and Z position
        mainLayout.bringChildToFront(subHeaderLayout);

        if (overlayView != null) {
            mainLayout.bringChildToFront(overlayView);
        }

        // Without a parallax header, the header view is only raised to the front, and no spacer or
        // scroll tracking is set up.
        if (!AppSettings.hasParallaxHeader()) {
            // Assumes parallaxHeader is non-null here. A null header would throw.
            mainLayout.bringChildToFront(parallaxHeader.getView());
            return;
        }

        // we set a view to the height of the header
        // we make it transparent but always visible in the layout,
        // so we can force the scrollableArea to not be blocked by the header
        // we will then use the alpha animation to reveal the header
        int paddingTop = 0;
        if (AppSettings.hasTranslucentStatusBar() && !getHostActivity().isFullScreen()) {
            // we need to use the notification bars height for the padding
            paddingTop = AppSettings.getStatusBarHeight(getActivity());
        }
        // The spacer height is the status bar height (when translucent and not full screen) plus
        // the subclass offset. The sub-header docks this far below the top.
        paddingTop += getTopOffset();

        View paddingTopView = new View(getActivity());
        RelativeLayout.LayoutParams paddingTopParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, paddingTop);
        paddingTopView.setLayoutParams(paddingTopParams);

        // make the view transparent
        paddingTopView.setBackgroundColor(Localizer.getInstance(getActivity()).getColor(8));
        // The spacer starts fully transparent and is faded in by ParallaxScrollListener as the
        // content scrolls.
        paddingTopView.setAlpha(0.0f);

        if (paddingTop > 0) {
            //only add this view if the top padding is > 0
            mainLayout.addView(paddingTopView);
        }

        // offset the content below the header views once they have been measured
        ViewTreeObserver vto = contentLayout.getViewTreeObserver();
        // Heights are only known after measure, so the content offset is applied in a pre-draw
        // pass.
        vto.addOnPreDrawListener(new FooterPreDrawListener(this));

        // add listener to the scroll-view, to move the parallax header view on scroll of the scrollview
        scrollView.setOnScrollListener(new ParallaxScrollListener(this, paddingTop, paddingTopView));
    }

    /**
     * Extra pixels added to the top spacer height. TabFragment has no equivalent.
     */
    protected abstract int getTopOffset();

    @Override
    public void buildMainView(RelativeLayout mainLayout) {
        buildLayout(mainLayout);
    }
}
