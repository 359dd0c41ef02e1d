package au.com.entegy.evie.Views.StandaloneInteractiveSession;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.SettingsCallback;
import app.util.Localizer;

/**
 * The home screen's interactive-session card. From the home template (230, module 1) it shows
 * field 10 as its heading and one button per label in fields 11 to 14 (an empty label hides the
 * button); button n passes the session id in int field 20 + n to the first, second, third or no
 * type callback. While resumed it re-reads the data every minute, so a finished sync shows.
 */
public class InteractiveSessionCard extends LinearLayout {
    static final int TEMPLATE = 230;
    /**
     * One minute between reloads.
     */
    static final long RELOAD_MS = 60000;

    private final TextView heading;
    private final Button[] buttons = new Button[4];
    private final int[] sessionIds = new int[4];
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Re-posts itself after each run, so a single post keeps reloading until it is removed.
     */
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            load();
            handler.postDelayed(this, RELOAD_MS);
        }
    };
    private SettingsCallback callback;

    public InteractiveSessionCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        heading = new TextView(context);
        heading.setTextSize(18);
        addView(heading);
        for (int i = 0; i < buttons.length; i++) {
            final int index = i;
            buttons[i] = new Button(context);
            buttons[i].setOnClickListener(view -> onButton(index));
            addView(buttons[i]);
        }
    }

    public void setClickActions(SettingsCallback callback) {
        this.callback = callback;
        load();
    }

    /** Re-reads the card at once when refresh is set, then every minute until pause. */
    public void resume(boolean refresh) {
        if (refresh) {
            load();
        }
        // Removing first keeps a single reload chain when resume is called twice without a pause.
        handler.removeCallbacks(reload);
        handler.postDelayed(reload, RELOAD_MS);
    }

    public void pause() {
        // Stops the self-reposting reload while the screen is paused.
        handler.removeCallbacks(reload);
    }

    private void load() {
        Localizer localizer = Localizer.get(getContext());
        heading.setText(localizer.getText(TEMPLATE, 1, 10));
        for (int i = 0; i < buttons.length; i++) {
            String label = localizer.getText(TEMPLATE, 1, 11 + i);
            buttons[i].setText(label);
            // An empty or null label hides the button.
            buttons[i].setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
            // Button i reads field 21 + i: the first button reads field 21, the fourth reads field
            // 24.
            sessionIds[i] = localizer.getIntField(TEMPLATE, 1, 21 + i);
        }
    }

    /**
     * Buttons 0, 1 and 2 go to the first, second and third type, and button 3 to onNoType. Taps go
     * to the callback set by setClickActions.
     */
    private void onButton(int index) {
        int sessionId = sessionIds[index];
        if (index == 0) {
            callback.onFirstType(sessionId);
        } else if (index == 1) {
            callback.onSecondType(sessionId);
        } else if (index == 2) {
            callback.onThirdType(sessionId);
        } else {
            callback.onNoType(sessionId);
        }
    }
}
