/*
 * Builds the whole view tree once in the constructor: title, then a scroll area holding the
 * message and added content, then a right-aligned button bar. Every part starts GONE. Each setter
 * shows its part only when given non-empty text, so an unused title, message or button takes no
 * space.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A plain dialog built in code: a title, a scrolling message and content area, and up to two
 * buttons. A button's listener dismisses the dialog itself; a button without one just dismisses it.
 */
public class AppDialog extends Dialog {
    final TextView titleView;
    final TextView messageView;
    final LinearLayout content;
    final Button positiveButton;
    final Button negativeButton;

    public AppDialog(Context context) {
        super(context);
        // Hides the window's own title bar, since titleView takes its place. Dialog accepts this
        // only before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        // Message and content scroll, so a long text still leaves the buttons on screen.
        ScrollView scroll = new ScrollView(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        messageView = new TextView(context);
        messageView.setVisibility(View.GONE);
        content.addView(messageView);
        scroll.addView(content);
        // A WRAP_CONTENT height with weight 1 lets the scroll area grow with its content but
        // shrink first when space runs out.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout buttonBar = new LinearLayout(context);
        // Buttons align to the end, and the negative one is added first, so it sits left of the
        // positive one.
        buttonBar.setGravity(Gravity.END);
        negativeButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        buttonBar.addView(negativeButton);
        positiveButton = new Button(context);
        positiveButton.setVisibility(View.GONE);
        buttonBar.addView(positiveButton);
        root.addView(buttonBar);

        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sends the title to titleView, not the window title, which was removed above.
        showText(titleView, title);
    }

    public void setMessage(CharSequence message) {
        showText(messageView, message);
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
    }

    /** Adds a view below the message. */
    public void addContent(View view) {
        content.addView(view);
    }

    /** An empty text hides its view. */
    static void showText(TextView view, CharSequence text) {
        view.setText(text);
        // Both null and "" count as empty, so clearing a text also hides its view.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void setButton(Button button, CharSequence text, View.OnClickListener listener) {
        showText(button, text);
        // A given listener replaces the default dismiss, so it must dismiss the dialog itself if
        // it should close. Passing null restores plain dismissal.
        button.setOnClickListener(listener != null ? listener : view -> dismiss());
    }
}
