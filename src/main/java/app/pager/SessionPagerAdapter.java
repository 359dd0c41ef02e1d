/*
 * Pages a ViewPager with one ListView per section, each topped by a blank header view whose height
 * tracks a header drawn above the pager. The height may arrive after pages exist, so lists made
 * while it is zero are queued and resized by syncHeaderHeight. Each list reports its scroll as a
 * header offset plus its page index. Row clicks go through ItemClickHandler to onSectionSelected,
 * and subclasses decide what both of these do.
 */
package app.pager;

import android.content.Context;
import android.graphics.Color;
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

import app.widget.ListDivider;

import app.util.AppSettings;
import app.util.Localizer;
import app.core.SectionData;

public abstract class SessionPagerAdapter extends PagerAdapter implements AbsListView.OnScrollListener, HeaderSyncListener {
    Localizer settings;
    ArrayList<SectionData> sections;
    Context context;
    SessionListener listener;
    /**
     * Only the first page created gets the entry layout animation.
     */
    boolean firstAnimation = true;

    private int headerHeight = 0;
    /**
     * Lists created before the header height was known; null when there are none.
     */
    private ArrayList<ListView> pendingListViews;

    public SessionPagerAdapter(Context context, SessionListener listener, ArrayList<SectionData> sections) {
        this.sections = sections;
        this.context = context;
        this.listener = listener;
        this.settings = Localizer.get(context);
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        ListView listView = new ListView(context);
        listView.setDivider(new ListDivider(AppSettings.dpToPx(92, context)));
        listView.setDividerHeight(AppSettings.dpToPx(1, context));
        listView.setBackgroundColor(Color.WHITE);
        // A hint of 0 turns off the cache colour hint, so scrolling over the white background does
        // not flash the default colour.
        listView.setCacheColorHint(0);
        listView.setDrawSelectorOnTop(true);
        listView.setOnScrollListener(this);
        // The tag carries the page index, so onScroll can report which page moved.
        listView.setTag(position);

        View headerView = new View(context);
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight);
        headerView.setLayoutParams(headerParams);
        // Added before setAdapter, which ListView required for header views before API 19.
        listView.addHeaderView(headerView);

        SessionListAdapter adapter = new SessionListAdapter(context, listener, sections.get(position).items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickHandler(this, position));

        ViewPager pager = ((ViewPager) collection);
        pager.addView(listView, 0);

        // Zero means syncHeaderHeight has not run yet, so the list is queued and its header gets
        // the real height later.
        if (headerHeight == 0) {
            if (pendingListViews == null) {
                pendingListViews = new ArrayList<>();
            }
            pendingListViews.add(listView);
        }

        if (firstAnimation) {
            LayoutAnimationController layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.table_layout);
            listView.setLayoutAnimation(layoutAnimation);
            firstAnimation = false;
        }

        return listView;
    }

    @Override
    public void syncHeaderHeight(int height) {
        headerHeight = height;
        if (pendingListViews != null) {
            for (ListView listView : pendingListViews) {
                View headerView = listView.getChildAt(0);
                ViewGroup.LayoutParams params = headerView.getLayoutParams();
                params.height = height;
                headerView.setLayoutParams(params);
            }
            // Once the queue is dropped, lists created afterwards use headerHeight directly.
            pendingListViews.clear();
            pendingListViews = null;
        }
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the ListViews themselves, so an identity check is enough.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return sections.get(position).title;
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list has no rows to measure yet.
        if (view.getChildCount() == 0) {
            return;
        }

        // Once the header row has scrolled off, the offset stays at minus the full header height,
        // for example -180 for a 180 px header. Before that, the header row's top gives a partial
        // offset between 0 and -180.
        if (firstVisibleItem > 0) {
            onHeaderScrolled(-headerHeight, (int) view.getTag());
        } else {
            onHeaderScrolled(view.getChildAt(0).getTop(), (int) view.getTag());
        }
    }

    public abstract void onSectionSelected(int sectionId, int itemId);

    public abstract void onHeaderScrolled(int offset, int groupIndex);

}
