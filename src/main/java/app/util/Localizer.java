package app.util;

import android.content.Context;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.storage.ProfileStore;

/**
 * The installed project's content ("content.json" in the data directory): values by
 * (template, module, field), images, terms by id, colours by index, features, flags and settings,
 * and the user's login and profile state. One instance, loaded again after reset() (a project
 * install resets it).
 */
public class Localizer {
    /**
     * The one loaded instance. get() replaces it when the stored project changes, and reset()
     * drops it.
     */
    private static Localizer instance;

    public final JSONObject data;
    public final JSONObject settings;
    public final ArrayList<JSONObject> items = new ArrayList<>();
    /**
     * Items keyed "template/module", e.g. t 3 and m 17 give "3/17". A later item with the same
     * pair takes the index entry, while items keeps both.
     */
    private final HashMap<String, JSONObject> itemIndex = new HashMap<>();
    private final JSONObject terms;
    private final JSONObject colours;
    private final Context appContext;
    private final String project;

    public String projectId;
    public String buildId;
    public boolean previewMode;
    public String userKey;
    public String userId;
    public String prefs;
    public String profileId;
    public boolean loggedIn;
    public JSONObject cachedProfile;
    public int points;

    private Localizer(Context context) {
        // Keeps the application context when there is one, so the long-lived instance does not
        // hold an activity.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        project = AppSettings.getProject(context);
        data = readData(context);
        // Missing sections read as empty objects, so later lookups need no null checks.
        settings = section("settings");
        terms = section("terms");
        colours = section("colours");
        JSONArray array = data.optJSONArray("items");
        // A missing "items" array leaves the content with no items.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            items.add(item);
            itemIndex.put(item.optInt("t") + "/" + item.optInt("m"), item);
        }
        JSONObject info = section("project");
        projectId = info.optString("id");
        buildId = info.optString("buildId");
        previewMode = info.optBoolean("previewMode");
    }

    private JSONObject section(String name) {
        JSONObject o = data.optJSONObject(name);
        return o != null ? o : new JSONObject();
    }

    /** The installed content, or an empty object when none is installed or it does not parse. */
    public static JSONObject readData(Context context) {
        try {
            File file = AppSettings.getDataFile(context, "content.json");
            InputStream in = new FileInputStream(file);
            // The file is read whole into one array of its length. read may return fewer bytes
            // than asked, so it loops until the array is full.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            in.close();
            return new JSONObject(new String(bytes, "UTF-8"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static Localizer get(Context context) {
        // A new instance is made on first use and whenever the stored project differs from the
        // loaded one, so a project switch reloads content and session.
        if (instance == null || !instance.project.equals(AppSettings.getProject(context))) {
            instance = new Localizer(context);
            // After the assignment: the session's load reads the language through get().
            instance.setUserKey(AppSettings.getUserKey(context));
        }
        return instance;
    }

    public static Localizer getInstance(Context context) {
        return get(context);
    }

    /** The loaded instance, or null when none is loaded yet. */
    public static Localizer current() {
        return instance;
    }

    /** Drops the loaded content and state, so the next get() reads the installed data again. */
    public static void reset() {
        instance = null;
        // DataVersions is reset together with the content.
        DataVersions.reset();
    }

    // Session and profile

    private void setUserKey(String key) {
        // The key serves as userKey, userId and prefs alike.
        userKey = key;
        userId = key;
        prefs = key;
        UserSession session = new UserSession();
        session.load(appContext, key);
        // Signed in exactly when the stored session has a token.
        loggedIn = AppSettings.hasValue(session.token);
        // A signed-out session (no token) keeps no profile.
        profileId = loggedIn && AppSettings.hasValue(session.profileId) ? session.profileId : null;
        // Without a profile id there is no cached profile.
        cachedProfile = profileId == null ? null : ProfileStore.getProfile(appContext, profileId);
        try {
            // A stored points value that is not a number gives 0 points.
            setProfilePoints(ProfileStore.getPoints(appContext, profileId));
        } catch (NumberFormatException e) {
            points = 0;
        }
    }

    /** Makes this user (0: none) the current one, for this project and later starts. */
    public void setUserId(int id) {
        // Stored per project, e.g. project "abc" uses "KEY_USER_ID_abc". The session state is then
        // loaded again for this user.
        AppSettings.putString(appContext, "KEY_USER_ID_" + project, String.valueOf(id));
        setUserKey(String.valueOf(id));
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setProfile(JSONObject profile) {
        cachedProfile = profile;
    }

    /** Throws NumberFormatException for points that are not a number. */
    public void setProfilePoints(String value) {
        // On a throw, points keep their previous value.
        points = Integer.parseInt(value);
    }

    public String getProfileValue(String name, String fallback) {
        // With no cached profile every field reads as the fallback.
        return cachedProfile == null ? fallback : cachedProfile.optString(name, fallback);
    }

    public String getProfileValue(String name) {
        return getProfileValue(name, "");
    }

    public String getProfileField(String name) {
        return getProfileValue(name);
    }

    /** The user's own e-mail is the session's (from the login, or as typed for an export). */
    public String getUserValue(String name) {
        // Only "email" comes from the session; every other name comes from the profile.
        return name.equals("email") ? UserSession.get(appContext).email : getProfileValue(name);
    }

    public static String getDeviceId(Context context) {
        return AppSettings.getDeviceId(context);
    }

    /** The user's language: the stored choice, else the project's, else "en". */
    public static String getLanguage(Context context) {
        return AppSettings.getStringOrDefault(context, "KEY_LANGUAGE", "en");
    }

    /** The body every API call starts from: project, device, user and language. */
    public static JSONObject createRequestBody(Context context) {
        // May load the instance as a side effect.
        Localizer l = get(context);
        UserSession session = UserSession.get(context);
        JSONObject body = new JSONObject();
        try {
            body.put("projectId", l.projectId);
            // The project name is sent as "eventCode".
            body.put("eventCode", l.project);
            body.put("buildId", l.buildId);
            body.put("deviceId", AppSettings.getDeviceId(context));
            body.put("userKey", l.userKey);
            // Token, profile id and e-mail come from a fresh load of the current user's session,
            // not from this instance.
            body.put("token", session.token);
            body.put("profileId", session.profileId);
            body.put("email", session.email);
            body.put("language", getLanguage(context));
            body.put("platform", "android");
        } catch (JSONException e) {
            // On a JSONException the body is returned with the fields put so far.
            AppLog.error(e.getMessage());
        }
        return body;
    }

    public static JSONObject buildRequest(Context context) {
        return createRequestBody(context);
    }

    public static JSONObject buildPayload(Context context) {
        return createRequestBody(context);
    }

    // Content

    /** The item's JSON in the data, or null. */
    public JSONObject getItem(int templateId, int moduleId) {
        // Null when no item has this pair.
        return itemIndex.get(templateId + "/" + moduleId);
    }

    /** A field value of an item; "" when the item or field is missing. */
    public String getField(int templateId, int moduleId, int field) {
        JSONObject item = getItem(templateId, moduleId);
        JSONObject fields = item == null ? null : item.optJSONObject("f");
        return fields == null ? "" : fields.optString(String.valueOf(field), "");
    }

    public String getText(int templateId, int moduleId, int field) {
        return getField(templateId, moduleId, field);
    }

    public String getString(int templateId, int moduleId, int field) {
        return getField(templateId, moduleId, field);
    }

    public String getTitle(int templateId, int moduleId, int field) {
        return getField(templateId, moduleId, field);
    }

    public String getItemField(app.data.ListItem item, int field) {
        return getField(item.getTemplateId(), item.getModuleId(), field);
    }

    public String getItemString(app.data.ListItem item, int field) {
        return getItemField(item, field);
    }

    /** A field read as a number; 0 when missing or not a number. */
    public int getIntField(int templateId, int moduleId, int field) {
        try {
            // trim lets padded numbers through, e.g. " 12 " gives 12.
            return Integer.parseInt(getField(templateId, moduleId, field).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getInt(int templateId, int moduleId, int field) {
        return getIntField(templateId, moduleId, field);
    }

    /** The name of an item's image of that number ("img"); "" when missing. */
    public String getImage(int templateId, int moduleId, int index) {
        JSONObject item = getItem(templateId, moduleId);
        JSONObject images = item == null ? null : item.optJSONObject("img");
        return images == null ? "" : images.optString(String.valueOf(index), "");
    }

    /** The module id of the first item of template linkTemplateId that the item links to, or 0. */
    public int findLinkedItem(int templateId, int moduleId, int linkTemplateId) {
        JSONObject item = getItem(templateId, moduleId);
        JSONArray links = item == null ? null : item.optJSONArray("links");
        for (int i = 0; links != null && i < links.length(); i++) {
            // Each link is a [template, module] pair, and the first match wins. E.g. links
            // [[6,40],[6,41]] with linkTemplateId 6 give 40.
            if (links.optJSONArray(i).optInt(0) == linkTemplateId) {
                return links.optJSONArray(i).optInt(1);
            }
        }
        return 0;
    }

    /**
     * The (template, module) pair the data lets a module open as: the item's "limits" when set,
     * the pair itself for an item of the data, else {0, 0}.
     */
    public Integer[] getLimits(int templateId, int moduleId) {
        JSONObject item = getItem(templateId, moduleId);
        if (item == null) {
            // An item not in the data opens as {0, 0}.
            return new Integer[]{0, 0};
        }
        JSONArray limits = item.optJSONArray("limits");
        if (limits != null) {
            // Missing entries of "limits" read as 0.
            return new Integer[]{limits.optInt(0), limits.optInt(1)};
        }
        return new Integer[]{templateId, moduleId};
    }

    /** Whether the data holds any item of this template. */
    public boolean hasModule(int templateId) {
        // Scans every item on each call.
        for (JSONObject item : items) {
            if (item.optInt("t") == templateId) {
                return true;
            }
        }
        return false;
    }

    public boolean hasFeature(int featureId) {
        JSONArray features = data.optJSONArray("features");
        for (int i = 0; features != null && i < features.length(); i++) {
            if (features.optInt(i) == featureId) {
                return true;
            }
        }
        return false;
    }

    public boolean isFeatureEnabled(int featureId) {
        return hasFeature(featureId);
    }

    /** Project flag bits ("flags"). */
    public boolean hasFlag(int flag) {
        // E.g. flags 5 (binary 101): hasFlag(4) is true and hasFlag(2) is false. A flag of several
        // bits is true if any one is set. Missing "flags" reads as 0, so every flag is off.
        return (data.optInt("flags") & flag) != 0;
    }

    /** Whether the bundled project holds this file. */
    public boolean hasBundledFile(String name) {
        try {
            // Opening and closing the asset is the whole check. Any failure counts as absent.
            appContext.getAssets().open("projects/" + project + "/" + name).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The help pages: objects with "title", "body", "image" (a bundled file name). */
    public JSONArray getHelpPages() {
        JSONArray help = data.optJSONArray("help");
        return help != null ? help : new JSONArray();
    }

    // Terms and colours

    /** A term by id; "" when missing. */
    public String getTerm(int id) {
        // Terms are keyed by the id as a string.
        return terms.optString(String.valueOf(id), "");
    }

    public String getText(int id) {
        return getTerm(id);
    }

    public String getString(int id) {
        return getTerm(id);
    }

    public String translate(int id) {
        return getTerm(id);
    }

    /** A colour by index ("#RRGGBB" or "#AARRGGBB"); the fallback when missing or malformed. */
    public int getColour(int index, int fallback) {
        try {
            // A missing index makes getString throw, and a malformed value makes parseColor throw.
            // Both give the fallback.
            return Color.parseColor(colours.getString(String.valueOf(index)));
        } catch (Exception e) {
            return fallback;
        }
    }

    public int getColourOr(int index, int fallback) {
        return getColour(index, fallback);
    }

    public int getColour(int index) {
        // Black when no fallback is given.
        return getColour(index, Color.BLACK);
    }

    public int getColor(int index) {
        return getColour(index);
    }
}
