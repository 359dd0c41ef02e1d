/*
 * Lays out three equal-width buttons in a row. Each forwards to a callback set after construction
 * and read at tap time, so setClickActions must come before the first tap.
 */
package au.com.entegy.evie.Views.StandaloneInteractiveSession;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import app.callbacks.ProjectListCallback;

/** The home screen's row of search, flyers and share buttons. */
public class InteractiveSessionMiscButtons extends LinearLayout {
    private ProjectListCallback callback;

    public InteractiveSessionMiscButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addButton("Search", () -> callback.SearchClicked());
        addButton("Flyers", () -> callback.FlyersClicked());
        addButton("Share", () -> callback.ShareClicked());
    }

    private void addButton(String text, Runnable action) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(view -> action.run());
        // A width of 0 with weight 1 on each button splits the row into equal thirds, whatever the
        // label lengths.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setClickActions(ProjectListCallback callback) {
        this.callback = callback;
    }
}
