package app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lifefitness.lfdist2022.R;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.ArrayList;

import app.data.FilterRepository;
import app.data.ListItem;
import app.data.PluginData;
import app.model.Category;
import app.pager.ActionClickListener;
import app.pager.PageTemplate;
import app.pager.TemplateNavigator;
import app.screens.ImageFragment;
import app.util.ApiUrls;
import app.util.AppSettings;
import app.util.Localizer;
import app.util.MainNavigator;
import au.com.entegy.evie.Views.BadgeView;

/**
 * The page base class: a page shows module itemId of its template (config). Its root
 * RelativeLayout (rootView) holds the content area (mainLayout, also contentLayout), the header
 * image at the top, the sub-header bar (title and filter bar) below it and the template's action
 * buttons at the bottom. Template sections are JSON objects {"type", "field", "term"}; their values
 * are the page item's fields (an image section's, its image).
 */
public class EvieFragment extends Fragment {

    /** The header image, moved by half the scroll for the parallax effect. */
    public static class ParallaxHeader {
        /**
         * The header image view, shown above the content.
         */
        final View view;

        ParallaxHeader(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }

        public void setParallaxOffset(int offset) {
            // Half speed: a scroll of 200 px moves the header up 100 px.
            view.setTranslationY(-offset / 2f);
        }
    }

    /** The item a page belongs to, by its template id (its module is sectionId). */
    public static class ItemHolder {
        public int templateId;
    }

    public PageTemplate config;
    public int itemId;
    public PluginData pluginData;
    public Object argument;
    /** The page that opened this one for a result (a filter picker's list). */
    public EvieFragment sourcePage;
    /** The stack id of this page: pages it opens are pushed there. */
    public int navigationLevel;
    /** The stack position this page itself was pushed at. */
    public int stackPosition;
    public int sectionId;
    public ItemHolder itemHolder = new ItemHolder();
    /** Arguments for screens this page opens: the page's template, module and stack id. */
    public Bundle bundle = new Bundle();

    public View rootView;
    public RelativeLayout mainLayout;
    public RelativeLayout contentLayout;
    public ParallaxHeader parallaxHeader;
    public ParallaxHeader headerController;
    public LinearLayout subHeaderLayout;
    public LinearLayout toolbarContainer;
    public LinearLayout footerLayout;
    public View overlayView;
    public ViewGroup imageContainer;
    public TextView titleView;
    public TextView subtitleView;
    public int bottomBarId;
    /** A view in the content that a web view sits above (none: 0). */
    public int anchorId;
    public int headerHeight;
    public int actionBarHeight;

    public ArrayList<ListItem> allItems = new ArrayList<>();
    public ArrayList<ListItem> filteredItems;
    public ArrayList<Category> availableCategories;
    public ArrayList<Category> selectedCategories = new ArrayList<>();
    public boolean animateLayout = true;

    protected TextView emptyView;
    protected ProgressBar progressBar;

    public void setup(PageTemplate template, int moduleId, PluginData data) {
        // itemId and sectionId both start as the module id. itemHolder takes the template's type.
        config = template;
        itemId = moduleId;
        sectionId = moduleId;
        itemHolder.templateId = template.templateType;
        pluginData = data;
    }

    public void setTemplate(PageTemplate template, int moduleId, EvieFragment source) {
        // Without a source page, no plugin data is passed on.
        setup(template, moduleId, source == null ? null : source.pluginData);
        sourcePage = source;
    }

    public void setStackId(int stackId) {
        navigationLevel = stackId;
        // One less than the stack id: stack 3 gives position 2.
        stackPosition = stackId - 1;
    }

    public void setNavigationLevel(int level) {
        setStackId(level);
    }

    public void setArgument(Object argument) {
        this.argument = argument;
    }

    public MainNavigator getNavigator() {
        // Casts the activity. It throws if the host activity is not a MainNavigator.
        return (MainNavigator) getActivity();
    }

    public AlertHostFragment getHostActivity() {
        // Throws if the host activity is not an AlertHostFragment.
        return (AlertHostFragment) getActivity();
    }

    public int getItemType() {
        return config.templateType;
    }

    public int getItemId() {
        return itemId;
    }

    public int getMajorId() {
        return getItemType();
    }

    public int getMinorId() {
        return itemId;
    }

    protected Localizer localizer() {
        return Localizer.get(getActivity());
    }

    protected int dp(int dp) {
        return AppSettings.dpToPx(dp, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setup and setStackId must have run before the view is created, since config, itemId and
        // navigationLevel are read here.
        Localizer loc = localizer();
        bundle.putInt("templateId", getItemType());
        bundle.putInt("moduleId", itemId);
        bundle.putInt("stackId", navigationLevel);

        // The view can be created again. The old empty view and spinner belong to the old root, so
        // they are recreated lazily.
        emptyView = null;
        progressBar = null;
        RelativeLayout root = new RelativeLayout(getActivity());
        rootView = root;
        root.setBackgroundColor(Color.WHITE);

        ImageView headerImage = new ImageView(getActivity());
        headerImage.setId(View.generateViewId());
        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The template height is in dp, with 160 dp when it is not positive. Example: 160 dp on a
        // density-2 screen gives 320 px.
        headerHeight = dp(config.headerHeight > 0 ? config.headerHeight : 160);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        headerImage.setLayoutParams(headerParams);
        // The generic image stays when the item has no header image, and it is also used when
        // loading fails.
        headerImage.setImageResource(R.drawable.header_generic);
        String image = loc.getImage(getItemType(), itemId, 1);
        if (!TextUtils.isEmpty(image)) {
            Picasso.get().load(ApiUrls.imageBaseUrl + image).error(R.drawable.header_generic).into(headerImage);
        }
        // The two fields name the same object.
        parallaxHeader = headerController = new ParallaxHeader(headerImage);

        // The three fields name the same layout.
        subHeaderLayout = toolbarContainer = footerLayout = new LinearLayout(getActivity());
        subHeaderLayout.setId(View.generateViewId());
        subHeaderLayout.setOrientation(LinearLayout.VERTICAL);
        subHeaderLayout.setBackgroundColor(loc.getColor(8));
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.addRule(RelativeLayout.BELOW, headerImage.getId());
        subHeaderLayout.setLayoutParams(barParams);
        titleView = new TextView(getActivity());
        titleView.setTextSize(20);
        subtitleView = new TextView(getActivity());
        for (TextView text : new TextView[]{titleView, subtitleView}) {
            text.setTextColor(loc.getColor(9));
            text.setPadding(dp(16), dp(4), dp(16), dp(4));
            subHeaderLayout.addView(text);
        }
        // The filter bar goes under the title and subtitle.
        View filterBar = createFilterBar(inflater);
        if (filterBar != null) {
            subHeaderLayout.addView(filterBar);
        }

        mainLayout = contentLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // When not under the header, the content starts below the sub-header.
        if (!contentUnderHeader()) {
            contentParams.addRule(RelativeLayout.BELOW, subHeaderLayout.getId());
        }
        // Children added later draw on top, so the header and sub-header are drawn over the
        // content.
        root.addView(mainLayout, contentParams);
        root.addView(headerImage);
        root.addView(subHeaderLayout);
        // This may still add an ABOVE rule to contentParams. That takes effect because layout has
        // not happened yet.
        addActionBar(root, contentParams);

        // Runs only after the whole frame exists; subclasses touch the header and sub-header here.
        onLayoutReady(mainLayout);
        return root;
    }

    /**
     * Web and list pages, and content pages with the parallax header, lay their content under the
     * header and move it as they scroll; other content sits below the sub-header.
     */
    protected boolean contentUnderHeader() {
        return this instanceof WebViewFragment || this instanceof FilterListFragment
                || (AppSettings.hasParallaxHeader() && this instanceof BaseContentFragment);
    }

    /** The template's actions as a bottom bar of buttons, each run by an ActionClickListener. */
    protected void addActionBar(RelativeLayout root, RelativeLayout.LayoutParams contentParams) {
        // No bar when there are no actions, and bottomBarId keeps its old value.
        if (config.actions == null || config.actions.isEmpty()) {
            return;
        }
        LinearLayout bar = new LinearLayout(getActivity());
        bottomBarId = View.generateViewId();
        bar.setId(bottomBarId);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bar.setBackgroundColor(localizer().getColor(8));
        for (JSONObject action : config.actions) {
            Button button = new Button(getActivity());
            button.setText(localizer().getTerm(action.optInt("term")));
            // The field value is read now, when the bar is built, not at click time.
            button.setOnClickListener(new ActionClickListener(this, action.optInt("type"), localizer().getField(getItemType(), itemId, action.optInt("field"))));
            // Width 0 with weight 1 gives every button an equal share of the bar.
            bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(bar, params);
        // The content ends above the bar instead of under it.
        contentParams.addRule(RelativeLayout.ABOVE, bottomBarId);
    }

    /** Fills the content area once the frame (header, sub-header, action bar) is in place. */
    public void onLayoutReady(RelativeLayout layout) {
        setupContent(layout);
        addWebView(layout);
        setToolbarTitle();
    }

    /** The filter bar shown under the title; plain pages have none. */
    protected View createFilterBar(LayoutInflater inflater) {
        return null;
    }

    /** Plain pages show the template's sections in a scroll view. */
    public void setupContent(RelativeLayout parent) {
        ScrollView scroll = new ScrollView(getActivity());
        scroll.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        // Index 0 keeps the scroll view below views added later, such as the spinner and the empty
        // state.
        parent.addView(scroll, 0);
        addSections(list);
    }

    /** Web pages put their web view in the content area here; other pages have none. */
    public void addWebView(RelativeLayout parent) {
    }

    /** Shows a progress spinner while the web view loads its page. */
    protected void attachWebView(WebView view, String url) {
        showProgress();
        // With a null URL the spinner shows but nothing loads, so it stays until onPageLoaded.
        if (url != null) {
            view.loadUrl(url);
        }
    }

    public void onPageLoadStarted() {
        showProgress();
    }

    public void onPageLoaded() {
        hideProgress();
    }

    protected void setToolbarTitle() {
        setToolbarText(localizer().getField(getItemType(), itemId, 1), localizer().getField(getItemType(), itemId, 2));
    }

    protected void setToolbarText(String title, String subtitle) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        // An empty or null subtitle takes no space.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }

    /** One row per template section. */
    protected void addSections(LinearLayout list) {
        // config.sections must be non-null.
        for (JSONObject section : config.sections) {
            String type = section.optString("type");
            int field = section.optInt("field");
            // Image sections take the item's image name; all other types take the field text.
            addSection(list, type, type.equals("image") ? localizer().getImage(getItemType(), itemId, field) : localizer().getField(getItemType(), itemId, field), section);
        }
    }

    /**
     * text: the value; link: opens it, with a copy button; contact (email or phone): writes or
     * dials, with text/share and copy buttons; image: opens it large; share: shares the item's
     * link; badge: a count that pops in when above zero.
     */
    protected void addSection(LinearLayout list, String type, String value, JSONObject section) {
        String label = localizer().getTerm(section.optInt("term"));
        // An unknown type adds no row.
        switch (type) {
            case "text":
                addText(list, value);
                break;
            case "link":
                LinearLayout linkRow = addRow(list);
                // Weight 1 lets the text fill the width left beside the buttons.
                addTagged(linkRow, value, value, new TagClickListener(this)).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                addButton(linkRow, localizer().getTerm(46), value, new TagCopyClickListener(this));
                break;
            case "contact":
                LinearLayout contactRow = addRow(list);
                addTagged(contactRow, value, value, new TagPrimaryClickListener(this)).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                addButton(contactRow, localizer().getTerm(47), value, new TagAltClickListener(this));
                addButton(contactRow, localizer().getTerm(46), value, new TagCopyClickListener(this));
                break;
            case "image":
                imageContainer = new FrameLayout(getActivity());
                addImage(imageContainer, value);
                imageContainer.setOnClickListener(new ImageClickListener(this));
                list.addView(imageContainer);
                break;
            case "share":
                addButton(list, label, null, new ItemActionListener(this));
                break;
            case "badge":
                LinearLayout badgeRow = addRow(list);
                addText(badgeRow, label);
                BadgeView badge = new BadgeView(getActivity());
                badge.setText(value);
                badgeRow.addView(badge);
                // Animates only when the field, read as a number, is above zero. The 300 ms delay
                // is counted from this call.
                if (localizer().getIntField(getItemType(), itemId, section.optInt("field")) > 0) {
                    badge.postDelayed(new BadgeAnimator(this, badge), 300);
                }
                break;
        }
    }

    protected LinearLayout addRow(LinearLayout list) {
        LinearLayout row = new LinearLayout(getActivity());
        row.setGravity(Gravity.CENTER_VERTICAL);
        list.addView(row);
        return row;
    }

    protected TextView addText(ViewGroup list, String text) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextColor(Color.DKGRAY);
        view.setPadding(dp(16), dp(8), dp(16), dp(8));
        list.addView(view);
        return view;
    }

    /** A text row whose tag holds what its listener reads. */
    protected TextView addTagged(ViewGroup list, String text, Object tag, View.OnClickListener listener) {
        TextView view = addText(list, text);
        view.setTextColor(localizer().getColor(8));
        view.setTag(tag);
        view.setOnClickListener(listener);
        return view;
    }

    protected Button addButton(ViewGroup list, String text, Object tag, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(listener);
        list.addView(button);
        return button;
    }

    /** An image of the content (by name), or the generic header when it fails. */
    protected ImageView addImage(ViewGroup parent, String name) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setAdjustViewBounds(true);
        // The tag holds the full URL, which openImage and reloadImage read.
        imageView.setTag(ApiUrls.imageBaseUrl + name);
        parent.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Picasso.get().load(ApiUrls.imageBaseUrl + name).error(R.drawable.header_generic).into(imageView);
        return imageView;
    }

    /** Opens the page's image full screen. */
    public void openImage(ImageView imageView, EvieFragment from) {
        ImageFragment page = new ImageFragment();
        // The module id comes from the page passed in, not from this one. The page is pushed onto
        // this page's stack.
        page.setModuleId(from.getItemId());
        page.setArgument(imageView.getTag());
        getNavigator().push(page, navigationLevel, true);
    }

    /** Opens a module, handing it param (the row or item it was opened from). */
    public void openItem(int templateId, int moduleId, Object param) {
        TemplateNavigator.openModule(getActivity(), getNavigator(), templateId, moduleId, param, pluginData, navigationLevel, 0);
    }

    /** Reloads the module's items into allItems, narrowed to the chosen categories. */
    public void refreshList(boolean applyQuery) {
        allItems = FilterRepository.findItems(getActivity(), getItemType(), itemId, selectedCategories);
        // Cleared so that any earlier filtered list no longer applies.
        filteredItems = null;
        if (allItems.isEmpty()) {
            showEmptyMessage(null, localizer().getTerm(48));
        } else {
            showList();
        }
    }

    public void showEmptyMessage(String title, String message) {
        showEmptyState(title, message, 0);
    }

    /** Shows the empty state (title, message and an image) over the content. */
    public void showEmptyState(String title, String message, int imageResource) {
        // Created once and reused. Later calls only change the text and image.
        if (emptyView == null) {
            emptyView = new TextView(getActivity());
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setPadding(dp(32), dp(32), dp(32), dp(32));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mainLayout.addView(emptyView, params);
        }
        // With no title, only the message is shown. Otherwise the title goes on the line above the
        // message.
        emptyView.setText(TextUtils.isEmpty(title) ? message : title + "\n" + message);
        // An imageResource of 0 shows no image.
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, imageResource, 0, 0);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showList() {
        if (emptyView != null) {
            // Only hides the empty state. The list itself is not rebuilt.
            emptyView.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        // Created once and centered over the content, then only shown or hidden.
        if (progressBar == null) {
            progressBar = new ProgressBar(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mainLayout.addView(progressBar, params);
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
