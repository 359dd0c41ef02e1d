/*
 * Abstract fragment base that syncs app state with the server and routes module requests for the
 * main screen. loadFilters, run by initialize, fills the filter list and projectIndex, which
 * syncWithServer and requestPendingWork later read. syncWithServer is throttled to once a minute
 * and runs a ProfileFetchTask; its response comes back through applyServerResponse, after which
 * the task stamps lastSyncTime and clears the cache. sendRequest and handleRequest turn a type and
 * id into either a navigation action (type 9) or a module opened through TemplateNavigator.
 * resetSession logs out on the server and wipes the local token, email and profile.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import au.com.entegy.evie.Loader;

import com.lifefitness.lfdist2022.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.FilterEntry;
import app.data.FilterRepository;
import app.model.FilterStatus;
import app.data.ListItem;
import app.pager.TemplateNavigator;
import app.storage.CacheStore;
import app.storage.ProfileStore;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.AppSettings;
import app.util.DataVersions;
import app.util.Localizer;
import app.util.MainNavigator;
import app.util.NotificationStore;
import app.util.SettingsLoader;
import app.util.SyncManager;
import app.util.UserSession;

public abstract class BaseMainFragment extends androidx.fragment.app.Fragment {

    /**
     * Set in onAttach and used by clearCachedData, so it is null until the fragment is attached.
     */
    private Context appContext;

    /**
     * Item id found by loadFilters; requestPendingWork reads fields 131 and 132 of item type 6
     * under this id.
     */
    protected int projectIndex;

    /**
     * Set by ProfileFetchTask after each non-null response; while it is null the next sync skips
     * the 60-second throttle.
     */
    protected Date lastSyncTime;

    /**
     * Filled by loadFilters, which must run before syncWithServer iterates it to look for an alert
     * entry.
     */
    public ArrayList<FilterEntry> filters;

    /**
     * Subclasses show or clear their unread indicators; applyServerResponse passes the server's
     * flags and handleRequest clears them when the matching module opens.
     */
    protected abstract void setNewNotifications(boolean isNew);

    protected abstract void setNewMessages(boolean isNew);

    /**
     * Loads the filters and projectIndex that later syncs and requests depend on.
     */
    protected void initialize() {
        loadFilters();
    }

    /**
     * Restarts the application through the Loader activity. This
     * method finishes the current activity.
     */
    public void restartApp() {
        launchLoader();
    }

    /**
     * The server logout is sent first, with a request body built before the local session is
     * cleared; the stored session and the in-memory profile are blanked afterwards.
     */
    final void resetSession() {
        Localizer localizer = Localizer.get(getActivity());

        new LogoutTask(this, ApiUrls.logoutUrl()).execute(Localizer.createRequestBody(requireContext()));

        // Loads the stored session for the current user key, blanks token and email and writes it
        // back, so later loads see no token.
        UserSession session = new UserSession();
        session.load(getActivity(), Localizer.get(getActivity()).userKey);

        session.token = "";
        session.email = "";
        session.save(getActivity());

        // Clears the in-memory profile, user id and login flag held by the Localizer.
        localizer.setProfile(null);
        localizer.setUserId(0);
        localizer.loggedIn = false;
        localizer.cachedProfile = null;

        notifySessionReset();
    }

    /**
     * Casts the activity to AlertHostFragment, so any other host type throws ClassCastException.
     */
    private void notifySessionReset() {
        ((AlertHostFragment) getActivity()).onSessionReset();
    }

    /**
     * Applies the server's sync response.
     *
     * @param response
     */
    final void applyServerResponse(JSONObject response) {
        try {
            // Any status other than 200 ignores the whole response.
            if (response.getInt("response") != 200) {
                return;
            }

            // A forced update shows a toast and restarts through the loader, skipping every later
            // field.
            if (response.getBoolean("forceUpdate")) {
                Toast.makeText(getActivity(), Localizer.get(requireContext()).getTerm(AppLog.forceUpdateTerm), Toast.LENGTH_SHORT).show();
                launchLoader();
                return;
            }

            if (response.has("projectReference")) {
                AppSettings.putString(getActivity(), "KEY_PROJECT_REFERENCE", response.getString("projectReference"));
            }

            if (response.has("requireEulaAcceptance")) {
                if (response.getBoolean("requireEulaAcceptance")) {
                    openEulaDialog();
                }
            }

            if (response.has("badgeRegexRules")) {
                AppSettings.putString(getActivity(), "KEY_BADGE_REGEX_RULES", response.getString("badgeRegexRules"));
            }

            // When updates are available the flag is stored and the method stops, so data
            // versions, unread flags, profile and points wait for a later sync.
            if (response.getBoolean("updatesAvailable")) {
                AppSettings.putBoolean(getActivity(), "KEY_UPDATES_AVAILABLE", true);
                return;
            }

            DataVersions.refresh(getActivity());

            // getBoolean throws when a key is missing, and the outer catch then drops the rest of
            // the response without logging.
            setNewNotifications(response.getBoolean("newNotifications"));

            setNewMessages(response.getBoolean("newMessages"));

            // The profile is saved only when it is a non-null object with at least one key; it
            // goes both to storage under the user's storage key and onto the Localizer.
            if (response.has("profileObject") && !response.isNull("profileObject")) {
                // Errors here are only logged, so the points step below still runs.
                try {
                    JSONObject serverAccount = response.getJSONObject("profileObject");
                    if (serverAccount.keys().hasNext()) {
                        String profileJson = serverAccount.toString();
                        if (!TextUtils.isEmpty(profileJson)) {
                            ProfileStore.saveProfile(getActivity(), UserSession.storageKey(getActivity(), AppSettings.getUserKey(getActivity())), profileJson);
                            Localizer.get(getActivity()).setProfile(serverAccount);
                        }
                    }
                } catch (Exception e) {
                    AppLog.error(e.getMessage());
                }
            }

            // Points are read as a string, stored and set on the Localizer; a JSON or
            // number-format error is only logged.
            if (response.has("profilePoints") && !response.isNull("profilePoints")) {
                try {
                    String points = response.getString("profilePoints");
                    ProfileStore.savePoints(getActivity(), UserSession.storageKey(getActivity(), AppSettings.getUserKey(getActivity())), points);
                    Localizer.get(getActivity()).setProfilePoints(points);
                } catch (JSONException e) {
                    AppLog.error(e.getMessage());
                } catch (NumberFormatException e) {
                    AppLog.error(e.getMessage());
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Reads a module type and id from fields 131 and 132 of the project item and opens that module
     * only when both are non-zero.
     */
    public void requestPendingWork() {
        Localizer localizer = Localizer.get(getActivity());

        int moduleType = localizer.getIntField(6, projectIndex, 131);
        int moduleId = localizer.getIntField(6, projectIndex, 132);

        // Type-6 notifications for the project are cleared even when no module is opened.
        NotificationStore.clear(getActivity(), 6, projectIndex);

        if (moduleType != 0 && moduleId != 0) {
            sendRequest(moduleType, moduleId);
        }
    }

    /**
     * Actions 1 to 4 go to the host: exit, open the loader, open the loader at project selection,
     * or show the unavailable screen; any other value does nothing.
     */
    public void onNavigationAction(int action) {
        switch (action) {
            case 1:
                getMainHost().exit();
                return;

            case 2:
                getMainHost().openLoader(null);
                return;

            case 3:
                getMainHost().openLoader("KEY_SELECT_PROJECT");
                return;

            case 4:
                getMainHost().showUnavailable(Localizer.get(requireContext()).getTerm(AppLog.unavailableTitleTerm), Localizer.get(requireContext()).getTerm(AppLog.unavailableMessageTerm), R.drawable.loader_icon_unavailable, false);
                return;

            default:
                return;

        }
    }

    /**
     * A build-specific exit term wins; when it is empty or missing, localized term 62 is used.
     */
    public String getExitTerm() {
        String exitTerm = AppSettings.getString(getActivity(), "KEY_BUILD_EXIT_TERM");
        if (TextUtils.isEmpty(exitTerm)) {
            exitTerm = Localizer.get(getActivity()).getTerm(62);
        }
        return exitTerm;
    }

    /**
     * Type 9 is a navigation action whose id is the action code, and it returns before any module
     * opens.
     */
    public void handleRequest(int type, int id, int stackId, Object extra) {

        if (type == 9) {
            onNavigationAction(id);
            return;
        }

        // Types 45 and 46 clear the new-notifications flag and type 70 clears new-messages before
        // the module opens.
        if (type == 45 || type == 46) {
            setNewNotifications(false);
        } else if (type == 70) {
            setNewMessages(false);
        }

        // Opens the module with an empty ListItem(0, 0) and the caller's stack id.
        TemplateNavigator.openModule(getActivity(), getActivityHost(), type, id, extra, new ListItem(0, 0), stackId, 0);
    }

    /**
     * In build type 2, when module 9 exists, an entry for item (2, 9) is put at the front of the
     * loaded list.
     */
    protected void loadFilters() {
        filters = FilterRepository.loadAll(getActivity());
        int buildType = AppSettings.getInt(getActivity(), "KEY_BUILD_TYPE");
        if (buildType == 2 && Localizer.get(getActivity()).hasModule(9)) {
            filters.add(0, new FilterEntry(new ListItem(2, 9), new ListItem(2, 9)));
        }
        projectIndex = SettingsLoader.findItemId(getActivity(), 3, 1);
    }

    /**
     * Finishes the current activity, then starts the Loader activity in its place.
     */
    protected void launchLoader() {
        getActivity().finish();
        Intent intent = new Intent(getActivity(), Loader.class);
        startActivity(intent);
    }

    /**
     * A sync goes to the server when skipThrottle is true, when no sync has run yet, or when at least
     * 60 seconds have passed since the last one. force also runs SyncManager whatever the result.
     */
    @SuppressLint("NewApi")
    public void syncWithServer(boolean force, boolean skipThrottle) {
        try {
            // Example: skipThrottle false and a last sync 45 seconds ago give elapsedSeconds 45,
            // under 60, so no request is sent; at 61 seconds one is sent.
            boolean processSync = skipThrottle;
            if (!processSync && lastSyncTime != null) {
                Date today = new Date();
                long now = today.getTime();
                long last = lastSyncTime.getTime();
                long elapsedSeconds = (now - last) / 1000;
                if (elapsedSeconds < 60) {
                    processSync = false;
                } else {
                    processSync = true;
                }
            } else {
                processSync = true;
            }

            Localizer localizer = Localizer.get(getActivity());

            JSONObject parameters = null;

            AsyncTask<JSONObject, Void, JSONObject> apiRequestTask = null;

            // The body carries data version versions[0], the session language, language version
            // versions[2] and the latest notification time, which falls back to a fixed past date.
            if (processSync)
            {
                parameters = Localizer.createRequestBody(getActivity());
                int versions[] = DataVersions.get(getActivity());
                UserSession s = new UserSession();
                s.load(getActivity(), AppSettings.getUserKey(getActivity()));

                parameters.put("dataVersion", versions[0]);
                parameters.put("language", s.language);

                // profileLastUpdated is sent only when the session holds a token, with a fixed
                // past date when the profile has none.
                if (AppSettings.hasValue(s.token)) {
                    String lastUpdated = localizer.getProfileValue("lastUpdated", "2000-01-01 00:00:00");
                    parameters.put("profileLastUpdated", lastUpdated);
                }

                // latestAlertId is added only when some filter entry has item type 45; its
                // settings key ends with the session id.
                boolean includesAlert = false;
                for (FilterEntry entry : filters) {
                    if (entry.item.getItemType() == 45) {
                        includesAlert = true;
                        break;
                    }
                }

                if (includesAlert) {
                    parameters.put("latestAlertId", AppSettings.getInt(getActivity(), "KEY_LATEST_ALERT" + s.id));
                }

                parameters.put("languageVersion", versions[2]);
                String fallback = "2000-01-01 00:00:00";
                parameters.put("latestNotificationTime", AppSettings.getStringOrDefault(getActivity(), "KEY_LATEST_NOTIFICATION_" + s.id, fallback));

                apiRequestTask = new ProfileFetchTask(this, ApiUrls.syncUrl());
            }

            // force runs SyncManager even when the throttle held back the request.
            if (force) {
                SyncManager.sync(getActivity());
            }

            // The request runs on the thread pool; its response returns through
            // ProfileFetchTask.onResponse.
            if (apiRequestTask != null) {
                apiRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parameters);
            }

        } catch (Exception e) {
            // Any failure, such as a JSON error while building the body, is only printed.
            e.printStackTrace();
        }
    }

    /** Opens the access-code prompt while it is not completed, and says whether it did. */
    protected boolean checkPendingPrompt() {
        Localizer localizer = Localizer.get(getActivity());
        // Zero means no linked item of type 216 exists, so nothing is prompted.
        int actionCodeId = localizer.findLinkedItem(3, 1, 216);
        if (actionCodeId == 0) {
            return false;
        }

        FilterStatus status = FilterStatus.get(getActivity(), new ListItem(actionCodeId, 216));
        if (!status.completed) {
            sendRequest(216, actionCodeId);
        }
        // True exactly when the prompt was just opened.
        return !status.completed;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.appContext = context;
    }

    /**
     * Called by ProfileFetchTask after each response is applied.
     */
    final void clearCachedData() {
        CacheStore.clear(appContext);
    }

    /**
     * Only constructs an AuthResultCallback owned by this fragment; a declined result resets the
     * session.
     */
    private void openEulaDialog() {
        new AuthResultCallback(this, requireContext());
    }

    /**
     * Both getters cast the activity, which must implement the matching type.
     */
    public AlertHostFragment getMainHost() {
        return (AlertHostFragment) getActivity();
    }

    public MainNavigator getActivityHost() {
        return ((MainNavigator) getActivity());
    }

    /**
     * Uses stack id 1000 and an empty ListItem(0, 0) as defaults.
     */
    public void sendRequest(int type, int id) {
        handleRequest(type, id, 1000, new ListItem(0, 0));
    }

}
