/*
 * Builds a main menu screen with three parts: a list of menu entries, a rotating header slideshow,
 * and a settings bar that slides down. onCreateView loads the filters and builds the list, one
 * view per filter. It then wires the settings bar, reads the slide texts and starts a server sync.
 * The slideshow runs as a chain: showNextSlide shows one image and posts ShowNextSlideRunnable on
 * the handler. That runnable calls back after 6000 ms, and onPause removes the pending post. The
 * inflater and holder are saved from onCreateView, so initialize can rebuild the list later.
 */
package app.menu;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import au.com.entegy.evie.Models.ScalableImageView;
import au.com.entegy.evie.Views.BottomLockedImageView;

import com.lifefitness.lfdist2022.R;

import java.util.ArrayList;

import app.ui.BaseMainFragment;

import app.widget.OnViewCreatedListener;

import app.util.AppLog;
import app.util.AppSettings;
import app.common.ImageLoader;
import app.util.Localizer;

import app.data.FilterEntry;
import app.data.ListItem;

public class MenuFragment extends BaseMainFragment implements View.OnClickListener, OnViewCreatedListener {
    /**
     * Posts and cancels the slideshow runnable. onPause removes the pending post, which breaks the
     * chain.
     */
    private final Handler handler = new Handler();
    private final Runnable slideRunnable = new ShowNextSlideRunnable(this);
    private ScalableImageView headerImage;
    private ScalableImageView header2Image;
    private ViewSwitcher slideSwitcher;
    /**
     * Position of the next slide text to show. showNextSlide sets it back to 0 once it reaches the
     * list size.
     */
    private int slideIndex = 0;
    private ArrayList<String> slideTexts;
    private RelativeLayout settingsBar;
    private ImageView settingsButton;
    /**
     * Saved so that initialize can rebuild the menu without inflating the layout again.
     */
    private LayoutInflater inflater;
    /**
     * Rebuilt on each buildMenu call. clearMenuSelection and onClick rely on it holding only the
     * current item views.
     */
    private ArrayList<View> menuItemViews;
    private LinearLayout menuHolder;

    /**
     * Adds one item view and one divider per filter, so the holder's children alternate item,
     * divider. Three filters give six children. It does not clear mh first, which is why
     * initialize calls removeAllViews beforehand.
     */
    private void buildMenu(LinearLayout mh, LayoutInflater inflater) {
        menuItemViews = new ArrayList<View>();

        Localizer l = Localizer.getInstance(getActivity());

        int imageTint = l.getColourOr(23, -1);
        int textColour = l.getColour(22);
        int dividerColour = l.getColour(25);
        // A value of 0 picks the icon layout. Any other value uses the text-only layout, and 2
        // also centres the title.
        int menuType = l.getInt(3, 1, 24);
        int marginPx = AppSettings.dpToPx(14, getActivity());
        int dividerHeight = AppSettings.dpToPx(1, getActivity());

        for (FilterEntry filterEntry : filters) {
            View menuItem;
            if (menuType == 0) {
                menuItem = inflater.inflate(R.layout.main_tablet_menu_icon, null);
                ImageView menuIcon = menuItem.findViewById(R.id.menu_icon);
                String menuIconStr = l.getItemString(filterEntry.item, 130);

                Bitmap iconBitmap = null;
                if (menuIconStr != null && menuIconStr.length() > 0) {
                    iconBitmap = ImageLoader.loadBitmap(getActivity(), menuIconStr);
                }
                // Falls back to the bundled default icon when no icon string is set or the load
                // returns null.
                if (iconBitmap == null) {
                    iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mi_default);
                }

                TextView titleText = menuItem.findViewById(R.id.menu_text);
                titleText.setTextColor(textColour);

                // Items with type 9 and subtype 2 show the exit term as their title and are never
                // tinted.
                if (filterEntry.item.getType() == 9 && filterEntry.item.getSubType() == 2) {
                    titleText.setText(getExitTerm());
                   if(!TextUtils.isEmpty(l.getString(1,1,8))){
                    	iconBitmap = ImageLoader.loadBitmap(getActivity(), menuIconStr);
                    }
                } else {
                    titleText.setText(l.getItemString(filterEntry.item, 1));
                    // getColourOr returns -1 when there is no tint colour, so -1 leaves the icon
                    // as loaded.
                    if (imageTint != -1) {
                        iconBitmap = ImageLoader.tint(iconBitmap, imageTint);
                    }
                }
                menuIcon.setImageBitmap(iconBitmap);
            } else {
                menuItem = inflater.inflate(R.layout.menu_text, null);
                TextView titleText = menuItem.findViewById(R.id.menu_text);
                titleText.setTextColor(textColour);
                if (filterEntry.item.getType() == 9 && filterEntry.item.getSubType() == 2) {
                    titleText.setText(getExitTerm());
                } else {
                	titleText.setText(l.getItemString(filterEntry.item, 1));
                }
                if (menuType == 2) {
                    titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }

            // The tag carries filterEntry.target. onClick reads it back and sends a request only
            // when it is a ListItem.
            menuItem.setTag(filterEntry.target);
            menuItem.setOnClickListener(this);
            mh.addView(menuItem);
            menuItemViews.add(menuItem);

            // The divider is 1dp high and inset 14dp on both sides, and goes after every item,
            // including the last.
            View divider = new View(getActivity());
            LinearLayout.LayoutParams divLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);
            divLp.setMargins(marginPx, 0, marginPx, 0);
            divider.setLayoutParams(divLp);
            divider.setBackgroundColor(dividerColour);
            mh.addView(divider);
        }

        // Gives every new item the default selector background, so nothing starts highlighted.
        clearMenuSelection();
    }

    /**
     * Splits the configured text on \n or \r\n and drops empty lines. For example, "a\r\n\r\nb"
     * gives [a, b]. When the text is null, the list stays empty instead of null, which matters
     * because showNextSlide reads it.
     */
    private void loadSlideTexts() {
        slideTexts = new ArrayList<String>();
        Localizer l = Localizer.getInstance(getActivity());
        String texts = l.getString(3, 1, 27);
        if (texts == null) {
            return;
        }

        String[] textArray = texts.split("\\r?\\n");
        if (textArray == null || textArray.length == 0) {
            return;
        }
        for (String t : textArray) {
            if (!TextUtils.isEmpty(t)) {
                slideTexts.add(t);
            }
        }
    }

    /**
     * Finds the settings bar views in the inflated layout and attaches a listener to each button.
     * Each listener calls back into this fragment.
     */
    private void setupSettingsBar(View parent) {
        Localizer l = Localizer.getInstance(getActivity());

        settingsBar = parent.findViewById(R.id.pm_settings_bar);

        settingsButton = parent.findViewById(R.id.pm_settings);
        settingsButton.setContentDescription(l.translate(40));

        settingsButton.setImageBitmap(ImageLoader.loadTintedResource(getActivity(), R.drawable.ml_settings, l.getColour(21)));
        settingsButton.setOnClickListener(new SettingsBarToggleListener(this));
        ImageView cancelButton = parent.findViewById(R.id.pm_cancel);
        cancelButton.setOnClickListener(new CloseSettingsBarListener(this));

        ImageButton changeProjectButton = parent.findViewById(R.id.pm_settings_change);
        // When the build type setting is 1, the change-project button is hidden and gets no
        // listener.
        if (AppSettings.getInt(getActivity(), "KEY_BUILD_TYPE") == 1) {
            changeProjectButton.setVisibility(View.GONE);
        } else {
            changeProjectButton.setOnClickListener(new SelectProjectListener(this));
        }

        ImageButton aboutButton = parent.findViewById(R.id.pm_settings_about);
        aboutButton.setOnClickListener(new AboutClickListener(this));

        ImageButton languageButton = parent.findViewById(R.id.pm_settings_language);
        // The language button gets a listener only when feature 4 is enabled; otherwise it is
        // removed from the layout.
        if (l.isFeatureEnabled(4)) {
            languageButton.setOnClickListener(new LanguageClickListener(this));            
        } else {
        	languageButton.setVisibility(View.GONE);
        }

        ImageButton refreshButton = parent.findViewById(R.id.pm_settings_refresh);
        refreshButton.setOnClickListener(new RefreshClickListener(this));
        refreshButton.setContentDescription(l.translate(26));
        
        // In full screen, the settings and cancel buttons get a top margin equal to the status bar
        // height.
        if (AppSettings.isFullScreen()) {
        	RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) settingsButton.getLayoutParams();
        	buttonParams.setMargins(0, AppSettings.getStatusBarHeight(getActivity()), 0, 0);
        	settingsButton.setLayoutParams(buttonParams);

        	RelativeLayout.LayoutParams buttonParams2 = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
        	buttonParams2.setMargins(0, AppSettings.getStatusBarHeight(getActivity()), 0, 0);
        	cancelButton.setLayoutParams(buttonParams2);
		}
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending post stops the slideshow chain while paused. onResume starts it
        // again.
        handler.removeCallbacks(slideRunnable);
        AppLog.debug("Canceling Callbacks");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows a slide at once on resume, and that call schedules the following slide.
        showNextSlide();
    }

    @Override
    protected void setNewNotifications(boolean hasNew) {
    }

    @Override
    protected void setNewMessages(boolean hasNew) {
    }

    @Override
    protected void initialize() {
        super.initialize();

        // Clears the old item and divider views; without this, buildMenu would append a second
        // copy.
        menuHolder.removeAllViews();
        buildMenu(menuHolder, inflater);
    }

    @Override
    public void resetSelection() {
        clearMenuSelection();
    }

    /**
     * Resets every item to the selector background. onClick calls this before highlighting the
     * tapped item, so at most one item is highlighted.
     */
    public void clearMenuSelection() {
        for (View menuItem : menuItemViews) {
            menuItem.setBackgroundResource(R.drawable.list_selector);
        }
    }

    /**
     * Shows one slide and schedules the next. With three texts, the index runs 0, 1, 2 and is
     * reset to 0 on the fourth call. When child 0 is showing, it loads into header2Image and moves
     * forward; otherwise it loads into headerImage and moves back. This way the switcher
     * alternates between its two children.
     */
    public void showNextSlide() {
        if (slideIndex >= slideTexts.size()) {
            slideIndex = 0;
        }
        try {
            String key = slideTexts.get(slideIndex);

            if (slideSwitcher.getDisplayedChild() == 0) {
                ImageLoader.loadInto(getActivity(), header2Image, key, false);
                slideSwitcher.showNext();
            } else {
                ImageLoader.loadInto(getActivity(), headerImage, key, false);
                slideSwitcher.showPrevious();
            }
            slideIndex++;
        } catch (Exception ex) {
            return;
        }
        handler.postDelayed(slideRunnable, 6000);
    }

    /**
     * Highlights the tapped item with colour 26 and, for ListItem tags, sends a request with the
     * item's type and subtype. Other tags or no tag only change the highlight.
     */
    @Override
    public void onClick(View v) {
        Localizer l = Localizer.getInstance(getActivity());
        clearMenuSelection();
        v.setBackgroundColor(l.getColour(26));
        Object m = v.getTag();
        if (m != null) {
            if (m instanceof ListItem) {
                ListItem mi = (ListItem) m;
                if (mi.getType() == 9) {
                    sendRequest(mi.getType(), mi.getSubType());
                } else {
                    sendRequest(mi.getType(), mi.getSubType());
                }
             }
        }
    }

    /**
     * Visibility is switched before the slide animation starts, so the bar's state flips right
     * away. The settings button spins on both open and close.
     */
    public void toggleSettingsBar() {
        if (settingsBar.getVisibility() == View.VISIBLE) {
            Animation upAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            settingsBar.setVisibility(View.INVISIBLE);
            settingsBar.startAnimation(upAnim);
        } else {
            Animation downAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            settingsBar.setVisibility(View.VISIBLE);
            settingsBar.startAnimation(downAnim);
        }
        Animation spinAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.settings_spin);
        settingsButton.startAnimation(spinAnim);
    }

    @SuppressLint("NewApi")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before buildMenu, which iterates the loaded filters.
        loadFilters();
        Localizer l = Localizer.getInstance(getActivity());
        View retValue = inflater.inflate(R.layout.menu_list, null);

        this.inflater = inflater;

        menuHolder = retValue.findViewById(R.id.pm_scroll_holder);

        BottomLockedImageView background = retValue.findViewById(R.id.pm_background);

        // Tablets and phones use different image keys for the background.
        Bitmap bg = ImageLoader.loadBitmap(getActivity(), l.getImage(3, 1, (getActivityHost().isTablet() ? 110 : 111)));
        background.setImageBitmap(bg);
        slideSwitcher = retValue.findViewById(R.id.pm_switcher);
        headerImage = retValue.findViewById(R.id.pm_header);

        header2Image = retValue.findViewById(R.id.pm_header2);
        // Both header views get the same ratio and keepRatio settings.
        headerImage.ratio = 0.6944444444f;
        headerImage.keepRatio = true;
        header2Image.ratio = 0.6944444444f;
        header2Image.keepRatio = true;
        retValue.setBackgroundColor(l.getColour(20));

        // Built here with the saved inflater, which initialize reuses on later rebuilds.
        buildMenu(menuHolder, this.inflater);

        slideSwitcher.setContentDescription(l.getString(3, 1, 50000));
        setupSettingsBar(retValue);

        // Loaded during view creation, so slideTexts is set before onResume calls showNextSlide.
        loadSlideTexts();

        syncWithServer(true, false);

        return retValue;
    }
}
