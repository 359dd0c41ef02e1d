package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lifefitness.lfdist2022.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import app.pager.SessionPageBuilder;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.AppSettings;
import app.util.Localizer;
import model.ShareItem;
import widget.AppDialog;

/**
 * The frame of content pages: subclasses build their scrolling content in buildMainView, which is
 * posted (MainViewBuildRunnable) so the header views exist first, or run at once by initTabs
 * (TabViewBuildRunnable), as a tab page's request answers into it; the template's sections are
 * then shown in that content.
 */
public abstract class BaseContentFragment extends EvieFragment {

    /**
     * Kept per page; this class itself never reads or writes it.
     */
    public int imageClickCount;
    /** The stack a results page opens on. */
    public int resultsStackId;

    protected Runnable buildTask;
    protected LinearLayout profileLayout;

    public abstract void buildMainView(RelativeLayout mainLayout);

    @Override
    public void setStackId(int stackId) {
        // The base records the stack as navigationLevel; the results stack starts out equal to it.
        super.setStackId(stackId);
        resultsStackId = stackId;
    }

    @Override
    public void onLayoutReady(RelativeLayout layout) {
        // The base onLayoutReady is not called, so setupContent and addWebView never run here.
        // buildMainView builds the content instead.
        setToolbarTitle();
        // Hidden headers are revealed by MainViewBuildRunnable once the content is built.
        if (AppSettings.animationsEnabled()) {
            parallaxHeader.getView().setVisibility(View.INVISIBLE);
            subHeaderLayout.setVisibility(View.INVISIBLE);
        }
        buildTask = new MainViewBuildRunnable(this);
        // Posted so it runs after the first layout pass. The runnable is kept so initTabs can
        // cancel it.
        layout.post(buildTask);
    }

    /**
     * Tab pages build their content with the tab step: no reveal and no section rows. It runs at
     * once, so the content exists before any reply to a request made next.
     */
    protected void initTabs() {
        // Cancels the posted main build, so the content is not built twice and no reveal runs.
        mainLayout.removeCallbacks(buildTask);
        // The reveal will not happen, so the headers are shown here.
        parallaxHeader.getView().setVisibility(View.VISIBLE);
        subHeaderLayout.setVisibility(View.VISIBLE);
        buildTask = new TabViewBuildRunnable(this);
        // Runs synchronously, unlike the posted main build.
        buildTask.run();
    }

    public void onMainViewBuilt() {
        showDefaultPage(null);
    }

    /** The content list that buildMainView put in its scroll view. */
    protected LinearLayout findContentList(View view) {
        // Depth-first, so the first ScrollView found wins. Its first child must be the
        // LinearLayout, or the cast throws.
        if (view instanceof ScrollView) {
            return (LinearLayout) ((ScrollView) view).getChildAt(0);
        }
        // A leaf that is not a ViewGroup ends the loop at once and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            LinearLayout list = findContentList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Shows the template's sections in the content, after a message when one is given. */
    public void showDefaultPage(String message) {
        // buildMainView must already have put a ScrollView holding a LinearLayout into mainLayout.
        LinearLayout list = findContentList(mainLayout);
        // Cleared first so that showing the page again (as on a 200 reply) replaces the rows
        // rather than adding to them.
        list.removeAllViews();
        if (message != null) {
            addText(list, message);
        }
        addSections(list);
    }

    /**
     * Adds to the base rows: action (runs action 26 on the module id in the field), session
     * (action 550), tag (a module of this page's template), web (an outside link), results (the
     * results page of the id), calendar (asks to add the item's event, at the time in the field),
     * profile (the user's profile page, fetched); image rows reload on a third tap.
     */
    @Override
    protected void addSection(LinearLayout list, String type, String value, JSONObject section) {
        String label = localizer().getTerm(section.optInt("term"));
        switch (type) {
            case "action":
                addButton(list, label, parseId(value), new ActionTagClickListener(this));
                break;
            case "session":
                addButton(list, label, parseId(value), new TagActionClickListener(this));
                break;
            case "tag":
                // A blank field gives module 0. The row's text is field 1 of that module.
                int tagModule = parseId(value);
                addTagged(list, localizer().getField(getItemType(), tagModule, 1), tagModule, new TagClickListener2(this));
                break;
            case "web":
                addTagged(list, value, value, new ExternalLinkClickListener(this));
                break;
            case "results":
                addButton(list, label, value, new ResultsShareClickListener(this));
                break;
            case "calendar":
                // A blank time adds no row.
                if (value.trim().isEmpty()) {
                    break;
                }
                String title = localizer().getField(getItemType(), itemId, 1);
                // One dialog per row, reused on every tap. A time that is not a whole number
                // throws here while the rows are built.
                AppDialog dialog = new AppDialog(getActivity());
                dialog.setTitle(title);
                dialog.setMessage(label);
                dialog.setPositiveButton(getString(R.string.permission_yes), new CalendarPermissionClickListener(this, dialog, new ShareItem(title, Long.parseLong(value.trim()))));
                dialog.setNegativeButton(getString(R.string.permission_no), null);
                addButton(list, label, null, v -> dialog.show());
                break;
            case "profile":
                // Replaced by each profile section, so only the last one receives the reply. The
                // request is sent again every time the sections are shown.
                profileLayout = new LinearLayout(getActivity());
                profileLayout.setOrientation(LinearLayout.VERTICAL);
                list.addView(profileLayout);
                new ProfileJsonCallback(this, ApiUrls.getProfileUrl()).execute(Localizer.createRequestBody(getActivity()));
                break;
            case "image":
                // addImage already started a load. This second load adds the failure handler.
                ImageView imageView = addImage(list, value);
                imageView.setOnClickListener(new ImageCycleClickListener(this, imageView));
                reloadImage(imageView);
                break;
            default:
                super.addSection(list, type, value, section);
        }
    }

    private static int parseId(String value) {
        // Blank or whitespace-only gives 0. Any other non-number throws NumberFormatException.
        return value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
    }

    /** Loads the image again (after a failure shows the no-data image). */
    public void reloadImage(ImageView imageView) {
        // The tag holds the full URL that addImage set.
        Picasso.get().load((String) imageView.getTag()).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                // Posted to the view so the swap to the no-data image runs on its thread.
                imageView.post(new NoDataImageRunnable(BaseContentFragment.this, imageView));
            }
        });
    }

    /** Opens the module id of the template given by the action. */
    public void performAction(int action, Integer id, Object param) {
        // The action number is used as the template id.
        openItem(action, id, param);
    }

    /** A tag row's module of this page's template. */
    public void handleTagClick(Integer moduleId) {
        openItem(getItemType(), moduleId, null);
    }

    /** The profile page fetched for a profile row: its rows, else the reply's message. */
    public void handleJsonResponse(JSONObject json) {
        // Replies that arrive after the page left its activity are dropped.
        if (getActivity() == null) {
            return;
        }
        // A null reply shows the generic error. A reply without pageData shows its own message.
        String page = json == null ? "" : json.optString("pageData");
        if (page.isEmpty()) {
            addText(profileLayout, json == null ? localizer().getString(AppLog.GENERIC_ERROR_MESSAGE) : json.optString("message"));
            return;
        }
        SessionPageBuilder builder = new SessionPageBuilder(getActivity(), profileLayout);
        // begin, render and finish must run in this order on the same builder.
        builder.begin();
        builder.render(this, page);
        builder.finish();
    }

    /** After a request made for this page: success shows the page again, a failure says so. */
    public void onResponseCode(int code) {
        AppLog.log("Response code " + code);
        // Only exactly 200 counts as success. Any other code, other 2xx included, shows the
        // generic error.
        if (code == 200) {
            showDefaultPage(null);
        } else {
            showMessage(localizer().getString(AppLog.GENERIC_ERROR_MESSAGE));
        }
    }
}
