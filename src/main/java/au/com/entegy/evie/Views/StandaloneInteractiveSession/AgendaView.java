package au.com.entegy.evie.Views.StandaloneInteractiveSession;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.UpdateCallback;
import app.util.Localizer;

/**
 * The home screen's agenda panel (heading and text: fields 30 and 31 of template 230, module 1).
 * Collapsed, it sits moved down by the offset its owner works out, with the card and buttons
 * showing; a tap on its heading expands it over them, and a tap when expanded asks the owner
 * (UpdateCallback) to collapse it again. After its first layout it asks the owner to place it, and
 * shows once placed.
 */
public class AgendaView extends LinearLayout {
    /**
     * Every slide and fade in this panel runs for this long.
     */
    static final int DURATION_MS = 300;

    private final TextView heading;
    private final TextView body;
    private UpdateCallback callback;
    private boolean isExpanded;
    private View card;
    private View buttons;

    public AgendaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Taps on the panel must not reach the card and buttons beneath it.
        setClickable(true);
        // Invisible but still laid out until collapse places it, so its size is known first.
        setVisibility(INVISIBLE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);

        heading = new TextView(context);
        heading.setTypeface(Typeface.DEFAULT_BOLD);
        heading.setTextSize(18);
        heading.setPadding(pad, pad, pad, pad);
        heading.setOnClickListener(view -> onHeadingClick());
        addView(heading);

        body = new TextView(context);
        body.setPadding(pad, 0, pad, pad);
        addView(body);
    }

    public void setClickActions(UpdateCallback callback) {
        this.callback = callback;
        Localizer localizer = Localizer.get(getContext());
        heading.setText(localizer.getText(InteractiveSessionCard.TEMPLATE, 1, 30));
        body.setText(localizer.getText(InteractiveSessionCard.TEMPLATE, 1, 31));
        // Posted, so the owner is asked to place the panel only after layout has run.
        post(callback::onUpdateComplete);
    }

    private void onHeadingClick() {
        if (isExpanded) {
            // The panel does not collapse itself. The owner does, by calling collapse with its
            // offset.
            callback.onUpdateComplete();
        } else if (card != null) {
            isExpanded = true;
            animate().translationY(0).setDuration(DURATION_MS).start();
            card.animate().alpha(0).setDuration(DURATION_MS).start();
            buttons.animate().alpha(0).setDuration(DURATION_MS).start();
        }
    }

    /** Moves the panel down by offset and shows the card and buttons again. */
    public void collapse(int offset, InteractiveSessionCard card, InteractiveSessionMiscButtons buttons) {
        isExpanded = false;
        setVisibility(VISIBLE);
        this.card = card;
        this.buttons = buttons;
        // card and buttons are kept for the next expand.
        animate().translationY(offset).setDuration(DURATION_MS).start();
        card.animate().alpha(1).setDuration(DURATION_MS).start();
        buttons.animate().alpha(1).setDuration(DURATION_MS).start();
    }

    public boolean getIsExpanded() {
        return isExpanded;
    }
}
