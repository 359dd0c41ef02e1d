/*
 * Shows a profile page. onLayoutReady sets up tabs and posts a profile request, adding a public
 * profile id when the argument map holds one, and PageDataCallback passes the reply to
 * handleProfileResponse. A page in the reply is cached per user id and rendered through
 * SessionPageBuilder. An empty page with response 200 clears the cache and shows the default page.
 * Any other outcome falls back to the cached page, or to the default page when none is cached.
 */
package app.pager;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.TabFragment;

import app.util.ApiUrls;
import app.util.AppLog;
import app.util.AppSettings;
import app.util.Localizer;
import app.util.UserSession;

import app.net.JsonRequestTask;

public class ProfileFragment extends TabFragment {

    /** A tapped notification's public profile id: that person's page in place of the user's own. */
    private Object publicProfileId;

    @Override
    public void onLayoutReady(RelativeLayout contentView) {
        // Read first, because both the request body below and setToolbarTitle depend on it.
        publicProfileId = argument instanceof HashMap ? ((HashMap<?, ?>) argument).get("publicProfileId") : null;
        super.onLayoutReady(contentView);
        initTabs();

        JSONObject request = Localizer.createRequestBody(getActivity());
        if (publicProfileId != null) {
            try {
                request.put("publicProfileId", publicProfileId);
            } catch (JSONException e) {
                AppLog.error(e.getMessage());
            }
        }
        JsonRequestTask profileTask = new PageDataCallback(this, ApiUrls.getProfileUrl());
        profileTask.execute(request);
    }

    private void openProfilePage(String cachedPage) {
        // begin, render and finish run in that order on one builder.
        SessionPageBuilder pageBuilder = new SessionPageBuilder(getActivity(), contentLayout);
        pageBuilder.begin();
        pageBuilder.render(this, cachedPage);
        pageBuilder.finish();
    }

    private void loadCachedPage(String userId) {
        // The key is KEY_PROFILE_PAGE_ plus the user id: for example, KEY_PROFILE_PAGE_public-42
        // for public profile 42.
        String cachedPage = AppSettings.getString(getActivity(), "KEY_PROFILE_PAGE_" + userId);
        if (TextUtils.isEmpty(cachedPage)) {
            showDefaultPage(null);
        } else {
            openProfilePage(cachedPage);
        }
    }

    final void handleProfileResponse(JSONObject response) {
        // Returns early when the fragment has no activity, since the cache and UI steps below need
        // one.
        if (getActivity() == null) {
            return;
        }

        Localizer settings = Localizer.get(getActivity());

        //the following is to get the userId no matter what response is later received (exception or not)
        UserSession session = new UserSession();
        session.load(getActivity(), settings.userId);
        if (publicProfileId != null) {
            // that person's page is cached apart from the user's own
            session.userId = "public-" + publicProfileId;
        }

        try {
            if (response == null) {
                // A null reply takes the same path as every other failure: the cached page.
                throw new Exception();
            }

            // getString throws when pageData is absent, which also falls back to the cache.
            String pageData = response.getString("pageData");

            if (TextUtils.isEmpty(pageData)) {
                int actionResponse = response.getInt("response");
                if (actionResponse != 200) {
                    throw new Exception();
                }

                // Stores an empty string, so a later cache lookup also shows the default page.
                AppSettings.putString(getActivity(), "KEY_PROFILE_PAGE_" + session.userId, "");
                com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added KEY_PROFILE_PAGE_ to SharedPref. ");
                showDefaultPage(null);
            } else {
                AppSettings.putString(getActivity(), "KEY_PROFILE_PAGE_" + session.userId, pageData);
                com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added KEY_PROFILE_PAGE_ to SharedPref. ");
                openProfilePage(pageData);
            }
        } catch (Exception e) {
            // session.userId was set before the try, so the fallback reads the same cache key that
            // a success would have written.
            loadCachedPage(session.userId);
        }
    }

    @Override
    protected void setToolbarTitle() {
        if (publicProfileId != null) {
            // that person's page names them: the toolbar keeps the template's title
            super.setToolbarTitle();
            return;
        }
        Localizer settings = Localizer.get(getActivity());

        UserSession session = new UserSession();
        session.load(getActivity(), settings.userId);

        // Title is the stored first and last name joined by a space; the subtitle is the
        // template's text.
        setToolbarText(
                session.firstName + " " + session.lastName,
                settings.getText(itemHolder.templateId, sectionId, 1));
    }

}
