/*
 * Abstract ViewPager adapter with one ListView page for each top-level ListItem, each page listing
 * that item's children. Every list begins with an empty header view of height headerHeight, which
 * leaves room for a header drawn above the pager. Scrolling is turned into a header offset for
 * onScrollOffset, and row taps go to onItemSelected, both left to subclasses. The header height
 * may become known only after some pages exist, so applyHeaderHeight resizes the padding views of
 * pages that were created at height zero.
 */
package app.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lifefitness.lfdist2022.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.data.SessionState;
import app.data.ListItem;
import app.util.EmptyListAdapter;
import app.util.AppSettings;
import app.util.Localizer;
import app.widget.ListDivider;

public abstract class TablePagerAdapter extends PagerAdapter implements AbsListView.OnScrollListener, PagerScrollCallback {


    /**
     * Passed to the SessionListAdapter of each page when it is created, so it must be set before
     * instantiateItem to reach a page.
     */
    protected HashMap<Integer, SessionState> cachedDetails;
    ArrayList<ListItem> items;
    SessionListener listener;
    Context context;
    private int headerHeight = 0;
    /**
     * Pages created while headerHeight was still 0, kept until applyHeaderHeight can resize their
     * padding header.
     */
    private ArrayList<ListView> listViews;
    /**
     * Cleared after the first page is built, so only that page plays the layout animation.
     */
    boolean animateFirst = true;
	Localizer helper;

    public TablePagerAdapter (Context context, SessionListener listener, ArrayList<ListItem> items) {
        this.items = items;
        this.context = context;
        this.listener = listener;
		this.helper = Localizer.getInstance(context);
    }

    /**
     * Called by the scroll callback owner once the real header height is known.
     */
    @Override
    public void applyHeaderHeight(int height) {
        headerHeight = height;
        if (listViews != null) {
            for (ListView lv : listViews) {
                // Child 0 is taken to be the padding header that instantiateItem added to this
                // list.
                View child = lv.getChildAt(0);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                params.height = height;
                child.setLayoutParams(params);
            }
            // Once resized, the pending list is discarded; pages created later take the new
            // headerHeight directly at creation.
            listViews.clear();
            listViews = null;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ListView itself as the page key, so identity is the whole
        // test.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the item's major and minor ids, with 1 as the third argument, to look up the
        // localized title.
        return this.helper.getTitle(items.get(position).getMajorId(), items.get(position).getMinorId(), 1);
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        ListView lv = new ListView(context);
        lv.setDrawSelectorOnTop(true);
        lv.setOnScrollListener(this);
        // The page position is stored as the tag so that onScroll can tell which page scrolled.
        lv.setTag(position);

        // Empty header view that reserves space for the header above the list
        View headerPadding = new View(context);
        headerPadding.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        lv.addHeaderView(headerPadding);

        // A childless item gets an EmptyListAdapter, with no dividers and a plain white
        // background.
        if (items.get(position).children.size() == 0) {
            lv.setAdapter(new EmptyListAdapter());
            ((ViewPager) collection).addView(lv, 0);
            lv.setDivider(null);
            lv.setBackgroundResource(0);
            lv.setBackgroundColor(0xffffffff);
        } else {

            // The divider is a ListDivider built with 92 dp converted to pixels, and it is 1 dp
            // tall.
            lv.setDivider(new ListDivider(AppSettings.dpToPx(92,context)));
            lv.setDividerHeight(AppSettings.dpToPx(1,context));

            SessionListAdapter adapterView = new SessionListAdapter(context, listener, items.get(position).children);
            adapterView.setSessionStates(cachedDetails);
            lv.setAdapter(adapterView);

			// ItemClickHandler2 subtracts one from the row position to skip the padding header
			// added above.
			lv.setOnItemClickListener(new ItemClickHandler2(this,position));

            ((ViewPager) collection).addView(lv, 0);
        }

        // A page created before the height is known is recorded so that applyHeaderHeight can fix
        // its header later.
        if (headerHeight == 0) {
            if (listViews == null)
                listViews = new ArrayList<>();
            listViews.add(lv);
        }

        if (animateFirst) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.table_layout);
            lv.setLayoutAnimation(controller);
            animateFirst = false;
        }



        return lv;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // A list that has not laid out any rows yet gives no offset.
        if (absListView.getChildCount()<1)
            return;

        // Once the header row has scrolled out of view, the offset is reported as fully scrolled
        // (-headerHeight). Otherwise it is the header's top, so a 300 px header scrolled up by 120
        // px reports -120.
        if (firstVisibleItem > 0) {
            onScrollOffset(-headerHeight, (Integer)absListView.getTag());
        } else {
            if (absListView.getChildCount() != 0) {
                onScrollOffset(absListView.getChildAt(0).getTop(), (Integer)absListView.getTag());
            }
        }

    }

    public abstract void onItemSelected(int majorId, int minorId);

    public void setCachedDetails(HashMap<Integer, SessionState> cachedDetails) {
        this.cachedDetails = cachedDetails;
    }

    public abstract void onScrollOffset(int offset, int position);

}
