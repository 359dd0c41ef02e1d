package app.screens;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;

import java.util.ArrayList;

import app.core.SectionData;
import app.data.FilterRepository;
import app.data.ListItem;
import app.pager.HeaderSyncListener;
import app.pager.PageTemplate;
import app.pager.PagerScrollCallback;
import app.pager.SessionListener;
import app.pager.SessionPagerAdapter;
import app.pager.TemplateNavigator;
import app.ui.EvieFragment;
import app.util.Localizer;

/**
 * A pager page (layout 530): one list per child of its item, of that child's items, side by side
 * under one header; the sub-header names the list shown, and the header moves up as that list
 * scrolls. Opened without a module, it shows the first item of a layout 530 template. The group
 * and calendar pages extend it.
 */
public class PagerFragment extends EvieFragment {
    /**
     * Created in setupContent. setToolbarTitle and moveHeader read it, so they must not run before
     * that.
     */
    protected ViewPager pager;

    @Override
    public void onAttach(Context context) {
        if (config == null) {
            // Module 0: the first layout 530 template of any module.
            setupByLayout(this, context, 0, 530);
        }
        super.onAttach(context);
    }

    /**
     * Sets up a page opened with only a module id (or none): as the first item of that module (any
     * module for 0) whose template has the layout; a blank template when there is none.
     */
    static void setupByLayout(EvieFragment page, Context context, int moduleId, int layoutType) {
        // Items are tried in their loaded order, and the first match wins.
        for (JSONObject item : Localizer.get(context).items) {
            // For a given module, only that module's items have their templates loaded; with 0,
            // every item's template is loaded.
            PageTemplate template = moduleId == 0 || item.optInt("m") == moduleId ? TemplateNavigator.loadTemplate(context, item.optInt("t")) : null;
            if (template != null && template.layoutType == layoutType) {
                page.setup(template, item.optInt("m"), null);
                return;
            }
        }
        // No match: a default template on the given module id (0 when none was given).
        page.setup(TemplateNavigator.createDefault(), moduleId, null);
    }

    /** The lists scroll under the header. */
    @Override
    protected boolean contentUnderHeader() {
        return true;
    }

    @Override
    public void setupContent(RelativeLayout parent) {
        pager = new ViewPager(getActivity());
        pager.setId(View.generateViewId());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // There is no BELOW rule: the pager starts at the top, under the header, and each list
        // begins with a spacer.
        if (bottomBarId > 0) {
            params.addRule(RelativeLayout.ABOVE, bottomBarId);
        }
        pager.setAdapter(createAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The sub-header names the newly shown list.
                setToolbarTitle();
            }
        });
        parent.addView(pager, 0, params);
        // The lists scroll under the header: each begins with a spacer down to the sub-header's foot.
        subHeaderLayout.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // The adapter must implement HeaderSyncListener or PagerScrollCallback; the cast in
            // the else branch assumes the second.
            PagerAdapter adapter = pager.getAdapter();
            if (adapter instanceof HeaderSyncListener) {
                ((HeaderSyncListener) adapter).syncHeaderHeight(bottom);
            } else {
                ((PagerScrollCallback) adapter).applyHeaderHeight(bottom);
            }
        });
    }

    protected PagerAdapter createAdapter() {
        ArrayList<SectionData> sections = new ArrayList<>();
        for (ListItem child : children()) {
            // Each section holds a child's title (field 1) and that child's items.
            sections.add(new SectionData(localizer().getItemField(child, 1), child.children));
        }
        return new SectionsAdapter(sections);
    }

    /** The children of the page's item, each with its own. */
    protected ArrayList<ListItem> children() {
        ListItem item = FilterRepository.find(getActivity(), getItemType(), itemId);
        // Returns the item's own children list. A missing item gives an empty list, and the pager
        // shows no pages.
        return item == null ? new ArrayList<ListItem>() : item.children;
    }

    @Override
    protected void setToolbarTitle() {
        PagerAdapter adapter = pager.getAdapter();
        // With no pages the subtitle is empty rather than a title for a page that does not exist.
        setToolbarText(localizer().getField(getItemType(), itemId, 1), adapter.getCount() == 0 ? "" : String.valueOf(adapter.getPageTitle(pager.getCurrentItem())));
    }

    /** The shown list moves the header by its spacer's top; the sub-header stops at the top. */
    protected void moveHeader(int offset, int position) {
        // Only the shown list moves the header; scrolls of lists off screen are ignored.
        if (position == pager.getCurrentItem()) {
            // Clamped at the header's height. With a header 200 high, an offset of -350 gives y =
            // -200: the header is just off the top, and the sub-header has risen 200 and stops.
            float y = Math.max(offset, -parallaxHeader.getView().getHeight());
            parallaxHeader.getView().setTranslationY(y);
            subHeaderLayout.setTranslationY(y);
        }
    }

    /** One list per section; a row opens its item. */
    class SectionsAdapter extends SessionPagerAdapter {
        SectionsAdapter(ArrayList<SectionData> sections) {
            super(getActivity(), new SessionListener(config.styleId), sections);
        }

        @Override
        public void onSectionSelected(int templateId, int moduleId) {
            // Rows pass only ids, so no item object goes with the open.
            openItem(templateId, moduleId, null);
        }

        @Override
        public void onHeaderScrolled(int offset, int groupIndex) {
            // groupIndex is the list's page position, which moveHeader compares with the current
            // page.
            moveHeader(offset, groupIndex);
        }
    }
}
