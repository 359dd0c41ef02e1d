/*
 * Holds four action buttons and a notification line. Each button forwards to a callback supplied
 * after construction. Callers open and shut the whole menu through toggle and close, and set the
 * notification line separately.
 */
package au.com.entegy.evie.Views.StandaloneInteractiveSession;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.SettingsActionsCallback;

/**
 * The home screen's dropdown: refresh, change event, settings and about buttons, and a line that
 * shows when there are new notifications. Hidden until toggled open.
 */
public class InteractiveSessionDropdownMenu extends LinearLayout {
    /**
     * Set by setClickActions. The button lambdas read this field at tap time, not at construction.
     */
    private SettingsActionsCallback callback;
    private final TextView newNotifications;

    public InteractiveSessionDropdownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        // Added first, so when shown the notice sits above the buttons.
        newNotifications = new TextView(context);
        newNotifications.setText("New notifications");
        newNotifications.setTextColor(Color.RED);
        newNotifications.setVisibility(GONE);
        addView(newNotifications);

        // Each action looks up callback only when tapped, so setClickActions has to be called
        // before the first tap. Until then there is no callback to receive it.
        addButton("Refresh", () -> callback.refresh());
        addButton("Change event", () -> callback.changeEvent());
        addButton("Settings", () -> callback.openSettingsPage());
        addButton("About", () -> callback.openAbout());
        setVisibility(GONE);
    }

    private void addButton(String text, Runnable action) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(view -> action.run());
        addView(button);
    }

    public void setClickActions(SettingsActionsCallback callback) {
        this.callback = callback;
    }

    public void setNewNotifications(boolean hasNew) {
        newNotifications.setVisibility(hasNew ? VISIBLE : GONE);
    }

    /**
     * Any state other than VISIBLE, that is GONE or INVISIBLE, becomes VISIBLE. VISIBLE becomes
     * GONE, so the closed menu takes no space.
     */
    public void toggle() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    /**
     * Unlike toggle, this always ends GONE, so calling it on a closed menu changes nothing.
     */
    public void close() {
        setVisibility(GONE);
    }
}
