package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import au.com.entegy.evie.Loader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.SessionActionHost;
import app.help.HelpScreenFragment;
import app.menu.InteractiveMenuFragment;
import app.menu.MenuFragment;
import app.net.JsonRequestTask;
import app.pager.RequestParams;
import app.storage.CacheEntry;
import app.storage.CacheStore;
import app.util.ApiUrls;
import app.util.AppSettings;
import app.util.LinkOpener;
import app.util.Localizer;
import app.util.MainNavigator;
import app.widget.OnViewCreatedListener;
import chooser.FileChooser;
import widget.AppDialog;

/**
 * The activity that hosts everything: the project's menu, a back stack of pages over it (beside it
 * on a tablet, see TabletRootView), the dialogs for incoming alerts, messages and reminders, and a
 * panel for request progress and server messages. Each page sits at a stack level: a page pushed
 * after level n goes to level n + 1 and closes the pages above n.
 */
public class AlertHostFragment extends FragmentActivity implements MainNavigator, FragmentManager.OnBackStackChangedListener {
    public static final String KEY_SELECT_PROJECT = "KEY_SELECT_PROJECT";
    /**
     * Static, so every instance of the activity in the process uses the same container ids, and
     * restored fragments find their containers.
     */
    protected static final int MENU_ID = View.generateViewId();
    protected static final int PAGES_ID = View.generateViewId();

    AppDialog alertDialog;
    AppDialog dialog;
    BaseMainFragment menu;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IncomingMessageReceiver receiver = new IncomingMessageReceiver(this);
    private View pages;
    private LinearLayout panel;
    private ProgressBar progress;
    private ImageView panelIcon;
    private TextView panelTitle;
    private TextView panelText;
    private Button panelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullscreen()) {
            // Fullscreen lets content draw under a translucent status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        FrameLayout root = new FrameLayout(this);
        root.addView(createContent());
        // Added last, so the panel draws above the menu and the pages.
        root.addView(createPanel());
        setContentView(root);
        // Must be set before onBackStackChanged, which is called at the end of onCreate.
        pages = findViewById(PAGES_ID);
        FragmentManager fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(this);
        // First creation only. After recreation the fragment manager restores the menu and the
        // back stack, so the menu is only looked up.
        if (savedInstanceState == null) {
            menu = AppSettings.getInt(this, "KEY_INTERACTIVE_MENU") == 1 ? new InteractiveMenuFragment() : new MenuFragment();
            // commitNow attaches the menu at once, before the help pages are pushed and before
            // loadFilters and the pending checks call it.
            fm.beginTransaction().add(MENU_ID, menu).commitNow();
            showHelpPages();
            askNotificationPermission();
            // launched is true: an alert or message is posted to run after onCreate has finished.
            handleIntent(getIntent(), true);
            // The project item that names the pending work is found with the filters; the menu's
            // view, which loads them too, comes later. A prompt not yet completed takes its place.
            menu.loadFilters();
            if (!menu.checkPendingPrompt()) {
                menu.requestPendingWork();
            }
        } else {
            menu = (BaseMainFragment) fm.findFragmentById(MENU_ID);
        }
        // Sets the pages' visibility for the current stack, whether restored or empty.
        onBackStackChanged();
    }

    /** The menu with the pages over it; the pages hide while none is open. */
    protected View createContent() {
        FrameLayout content = new FrameLayout(this);
        content.addView(container(MENU_ID, false));
        content.addView(container(PAGES_ID, true));
        return content;
    }

    /** A fragment container; the pages' one is opaque and keeps taps from the menu below. */
    protected FrameLayout container(int id, boolean opaque) {
        FrameLayout frame = new FrameLayout(this);
        frame.setId(id);
        if (opaque) {
            frame.setBackgroundColor(Color.WHITE);
            frame.setClickable(true);
        }
        return frame;
    }

    private View createPanel() {
        panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        // Black at alpha 0xCC (204 of 255), about 80%.
        panel.setBackgroundColor(0xCC000000);
        // Clickable, so taps stop at the panel.
        panel.setClickable(true);
        panel.setVisibility(View.GONE);
        progress = new ProgressBar(this);
        panelIcon = new ImageView(this);
        panelTitle = new TextView(this);
        panelTitle.setTextSize(20);
        panelText = new TextView(this);
        for (TextView text : new TextView[]{panelTitle, panelText}) {
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
        }
        panelButton = new Button(this);
        // Term 34 also labels the dialogs' OK buttons.
        panelButton.setText(Localizer.get(this).getTerm(34));
        panelButton.setOnClickListener(new OwnerClickListener(this));
        for (View view : new View[]{progress, panelIcon, panelTitle, panelText, panelButton}) {
            panel.addView(view);
        }
        return panel;
    }

    /** On a project's first launch its help pages open over the menu, the first on top. */
    private void showHelpPages() {
        // The key is per project, so each project shows its help once.
        String key = "KEY_HELP_SHOWN_" + AppSettings.getProject(this);
        if (!AppSettings.getString(this, key).isEmpty()) {
            return;
        }
        // Marked before anything is pushed; a project with no help pages is marked all the same.
        AppSettings.putString(this, key, "1");
        JSONArray help = Localizer.get(this).getHelpPages();
        for (int i = help.length() - 1; i >= 0; i--) {
            // Pushed last page first. With 3 pages, i = 2, 1, 0 use stack ids 1000, 1001, 1002 and
            // land at levels 1001, 1002, 1003, so page 0 is on top, and back goes to page 1, then
            // page 2.
            push(HelpScreenFragment.newInstance(new HelpScreenFragment.HelpScreenFragmentBundle(help.optJSONObject(i))), 1000 + help.length() - 1 - i, false);
        }
    }

    /** Asks once, after saying why, for the permission that lets alerts and messages notify. */
    private void askNotificationPermission() {
        String permission = Manifest.permission.POST_NOTIFICATIONS;
        // Before API 33 there is no runtime notification permission to ask for. The KEY_ASKED_
        // mark limits the question to one time.
        if (Build.VERSION.SDK_INT >= 33 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                && AppSettings.getString(this, "KEY_ASKED_" + permission).isEmpty()) {
            PermissionResultCallback confirm = new PermissionResultCallback(this, this, this, permission, 1, true);
            confirm.setMessage(Localizer.get(this).getTerm(343));
            confirm.show();
        }
    }

    /** Asks the system for the permission; once records that it was asked, so it is not asked again. */
    void requestPermission(Activity activity, String permission, int requestCode, boolean once) {
        if (once) {
            // Marked before the request, so the question is not repeated whatever the answer.
            AppSettings.putString(activity, "KEY_ASKED_" + permission, "1");
        }
        activity.requestPermissions(new String[]{permission}, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause.
        IntentFilter filter = new IntentFilter(getPackageName() + ".MESSAGE");
        // In an ordered broadcast, priority 1 runs ahead of receivers at the default priority 0.
        filter.setPriority(1);
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33, RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts.
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * An incoming alert, message, reminder, profile or request. launched: the app was opened with
     * it (a tapped notification), so an alert or message opens its page once the menu is up
     * instead of asking.
     */
    void handleIntent(Intent intent, boolean launched) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        if (extras.containsKey(KEY_SELECT_PROJECT)) {
            // There is no return here, so the other extras are still handled.
            navigateTo(KEY_SELECT_PROJECT);
        }
        String title = extras.getString("title");
        // getInt gives 0 for a missing key.
        int templateId = extras.getInt("templateId");
        int moduleId = extras.getInt("moduleId");
        if (extras.containsKey("alert")) {
            if (launched) {
                // Posted to the main looper, so it runs after onCreate has finished and the menu
                // is up.
                handler.post(new DelayedCall(this, 45, 1));
            } else {
                // A new alert replaces any open alert or message dialog.
                closeDialogs();
                alertDialog = showDialog(title, extras.getString("alert"), new AlertOkListener(this));
            }
        } else if (extras.containsKey("message")) {
            if (launched) {
                handler.post(new DelayedCall(this, 70, 1));
            } else {
                closeDialogs();
                dialog = showDialog(title, extras.getString("message"), new DialogOkListener(this));
            }
        } else if (extras.containsKey("reminder")) {
            // A reminder closes no other dialog and is not kept in a field. Its OK opens the
            // session; its second button only closes it.
            AppDialog reminder = showDialog(title, extras.getString("reminder"), null);
            reminder.setPositiveButton(Localizer.get(this).getTerm(34), new SessionReminderOkListener(this, reminder, templateId, moduleId));
            reminder.setNegativeButton(Localizer.get(this).getTerm(40), null);
        } else if (extras.containsKey("profileId")) {
            String profileId = extras.getString("profileId");
            CacheEntry failed = new CacheStore(this).get("os-" + profileId, 5);
            // A type 5 entry of "0" under "os-" + profileId skips the request and opens the page
            // with empty values.
            if (failed != null && failed.value.equals("0")) {
                deliverResult(templateId, moduleId, 1000, new RequestParams());
            } else {
                post(new PublicProfileCallback(this, ApiUrls.getPublicProfileUrl(), profileId, templateId, moduleId), "profileId", profileId);
            }
        } else if (extras.containsKey("request")) {
            // The request path is appended to the base URL.
            String url = ApiUrls.getBaseUrl() + extras.getString("request");
            post(launched ? new ResponseMessageCallback(this, url) : new MessageResponseCallback(this, url, false), "moduleId", moduleId);
        }
    }

    /** Posts the request body with one more value, showing progress until the task answers. */
    private void post(JsonRequestTask task, String key, Object value) {
        JSONObject body = Localizer.createRequestBody(this);
        try {
            body.put(key, value);
        } catch (JSONException e) {
            // Nothing is posted and no progress shows if the value cannot be put.
            return;
        }
        // The panel stays up until hideProgress runs or a message replaces it.
        showProgress();
        task.execute(body);
    }

    private AppDialog showDialog(String title, String message, View.OnClickListener ok) {
        AppDialog shown = new AppDialog(this);
        shown.setTitle(title);
        shown.setMessage(message);
        shown.setPositiveButton(Localizer.get(this).getTerm(34), ok);
        shown.show();
        return shown;
    }

    /** Closes the alert and message dialogs. */
    void closeDialogs() {
        // alertDialog is cleared here; dialog is cleared through resetMessage, which others can
        // call too.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            resetMessage();
        }
    }

    /** The message dialog is done with; the next message gets a new one. */
    void resetMessage() {
        dialog = null;
    }

    /** Runs a menu action: opens (template, module) from the menu, or a navigation action (9). */
    void handleAction(int code, int value) {
        menu.sendRequest(code, value);
    }

    void onReminderConfirmed(int templateId, int moduleId) {
        handleAction(templateId, moduleId);
    }

    public void navigateTo(int templateId, int moduleId, int stackId, Object extra) {
        menu.handleRequest(templateId, moduleId, stackId, extra);
    }

    /** Opens the page that asked for a looked-up value, with the values (a HashMap) as its argument. */
    void deliverResult(int templateId, int moduleId, int stackId, RequestParams params) {
        // The page's argument is the values map, not the params object.
        navigateTo(templateId, moduleId, stackId, params.values);
    }

    /** Goes to a named screen: KEY_SELECT_PROJECT asks for the event code of another project. */
    public void navigateTo(String key) {
        if (KEY_SELECT_PROJECT.equals(key)) {
            Localizer localizer = Localizer.get(this);
            ProfileDialog2 input = new ProfileDialog2(this, this, false);
            input.setTitle(localizer.getTerm(28));
            input.setMessage(localizer.getTerm(340));
            input.show();
        }
    }

    /** A known event code installs that project and restarts with it; another is refused. */
    void onInputEntered(Context context, String code) {
        // A refused code leaves the current project in place.
        if (AppSettings.installProject(this, code)) {
            openLoader(null);
        } else {
            Toast.makeText(context, Localizer.get(this).getTerm(341), Toast.LENGTH_LONG).show();
        }
    }

    /** Starts again through the Loader; extra (e.g. KEY_SELECT_PROJECT) goes with it. */
    public void openLoader(String extra) {
        // Finished first, so this activity does not remain beneath the Loader.
        finish();
        Intent intent = new Intent(this, Loader.class);
        if (extra != null) {
            intent.putExtra(extra, true);
        }
        startActivity(intent);
    }

    public void exit() {
        finish();
    }

    /** The user was signed out: start again so every screen shows it. */
    public void onSessionReset() {
        openLoader(null);
    }

    /** Lists the project's languages; the chosen one is stored and the app starts again in it. */
    public void showLanguagePicker() {
        // The setting is comma-separated. Codes are trimmed when stored but shown as they are, and
        // an empty setting gives one blank entry.
        final String[] codes = AppSettings.getString(this, "KEY_LANGUAGES").split(",");
        new AlertDialog.Builder(this).setTitle(Localizer.get(this).getTerm(342)).setItems(codes, (shown, which) -> {
            AppSettings.putString(this, "KEY_LANGUAGE", codes[which].trim());
            openLoader(null);
        }).show();
    }

    FileChooser createFileChooser(WebViewFragment page) {
        return new FileChooser(this, page);
    }

    void showProgress() {
        // The panel shows with no texts and no icon (0), and only the spinner visible.
        showPanel(null, null, 0, false);
        progress.setVisibility(View.VISIBLE);
    }

    void hideProgress() {
        progress.setVisibility(View.GONE);
        panel.setVisibility(View.GONE);
    }

    /** Shows a message with its icon over everything until OK (or, when cancelable, a tap anywhere). */
    void showMessage(String title, String message, int icon, boolean cancelable) {
        showPanel(title, message, icon, cancelable);
        panelButton.setVisibility(View.VISIBLE);
    }

    public void showUnavailable(String title, String message, int icon, boolean cancelable) {
        showMessage(title, message, icon, cancelable);
    }

    private void showPanel(String title, String message, int icon, boolean cancelable) {
        progress.setVisibility(View.GONE);
        panelButton.setVisibility(View.GONE);
        // Resource 0 clears the image.
        panelIcon.setImageResource(icon);
        panelTitle.setText(title);
        panelText.setText(message);
        // Without a listener the panel stays clickable, so taps do not reach the screen below.
        panel.setOnClickListener(cancelable ? new OwnerClickListener(this) : null);
        panel.setVisibility(View.VISIBLE);
    }

    /** The message panel's OK: it fades out. */
    void onButtonClick(View view) {
        // onAnimationFinished restores alpha to 1, so the next showing is not invisible.
        panel.animate().alpha(0).setDuration(200).setListener(new AnimationEndHandler(this, panel));
    }

    void onAnimationFinished(View view) {
        view.setVisibility(View.GONE);
        view.setAlpha(1);
    }

    @Override
    public void onBackPressed() {
        // With no page open, the menu handles back first if it can; true means it used the press.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && menu instanceof SessionActionHost
                && ((SessionActionHost) menu).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /** With no page open a phone shows the menu alone, and the menu's highlight is cleared. */
    @Override
    public void onBackStackChanged() {
        boolean empty = getSupportFragmentManager().getBackStackEntryCount() == 0;
        // On a split view the pages area stays visible even when empty.
        pages.setVisibility(empty && !isSplitView() ? View.GONE : View.VISIBLE);
        // Needs the menu's view, and assumes the menu implements OnViewCreatedListener.
        if (empty && menu.getView() != null) {
            ((OnViewCreatedListener) menu).resetSelection();
        }
    }

    @Override
    public boolean isTablet() {
        // Answers as a phone, and isSplitView follows this answer.
        return false;
    }

    @Override
    public boolean isSplitView() {
        return isTablet();
    }

    @Override
    public boolean isFullscreen() {
        return AppSettings.isFullScreen();
    }

    public boolean isFullScreen() {
        return isFullscreen();
    }

    /** Closes the pages above stackId and shows the page at stackId + 1; a dialog page shows as a dialog. */
    @Override
    public void push(Fragment page, int stackId, boolean animate) {
        FragmentManager fm = getSupportFragmentManager();
        if (page instanceof DialogFragment) {
            ((DialogFragment) page).show(fm, null);
            return;
        }
        // Entries are named by level, from the bottom. The first one above stackId is popped
        // together with everything over it. With 1001, 1002 and 1003 open, a push at 1001 pops
        // 1002 and 1003, then adds a new 1002.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(i);
            // Every entry name must be an integer, as addToBackStack below writes; any other name
            // throws here.
            if (Integer.parseInt(entry.getName()) > stackId) {
                fm.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            }
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        }
        // Allows a commit after the state is saved, at the price of losing the change if the
        // activity is recreated.
        transaction.replace(PAGES_ID, page).addToBackStack(String.valueOf(stackId + 1)).commitAllowingStateLoss();
    }

    @Override
    public void showFragment(Fragment page, int stackId, boolean animate) {
        push(page, stackId, animate);
    }

    /** Shows the page above the current one, with args as its arguments. */
    @Override
    public void openScreen(Fragment page, Bundle args, boolean animate) {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        page.setArguments(args);
        // With an empty stack 1000 is used, so the first page lands at 1001; otherwise the page
        // goes one level above the top page.
        push(page, count == 0 ? 1000 : Integer.parseInt(fm.getBackStackEntryAt(count - 1).getName()), animate);
    }

    /** A queued open replaces the page it came from: that page closes, then the module opens. */
    @Override
    public void setSource(Fragment source) {
        // The menu is not on the back stack, so only a page is ever popped.
        if (source != menu && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void openLink(String link) {
        LinkOpener.open(this, link);
    }

    @Override
    public void showDialog(String title, String message) {
        showDialog(title, message, null);
    }
}
