/*
 * Drives one MediaPlayer from the button, creating it on the first tap and releasing it with the
 * view. playing holds what the user last asked for and prepared whether the asynchronous load has
 * finished. Taps before that only flip playing, which the prepared listener then acts on.
 */
package app.pages;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;

import java.io.IOException;

import app.ui.TabFragment;
import app.util.AppLog;

/** The audio page (layout 522): the template's sections, then a button that plays and pauses the audio at field 2. */
public class AudioFragment extends TabFragment {
    MediaPlayer player;
    boolean playing;
    boolean prepared;

    @Override
    public void onMainViewBuilt() {
        super.onMainViewBuilt();
        addButton(contentLayout, "\u25B6", null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle((Button) view);
            }
        });
    }

    void toggle(Button button) {
        // The flag flips first so the label and the prepared listener see the latest choice; e.g.
        // two taps before loading ends leave playing false, and nothing starts.
        playing = !playing;
        if (player == null) {
            player = new MediaPlayer();
            try {
                player.setDataSource(localizer().getField(getItemType(), itemId, 2));
            } catch (IOException | RuntimeException e) {
                AppLog.error(e.getMessage());
                showMessage(localizer().getText(AppLog.TEXT_PAGE_ERROR));
                // A source that cannot be set releases the player and resets the flag, so the next
                // tap starts over with a new player.
                player.release();
                player = null;
                playing = false;
                return;
            }
            // Starts once loaded, unless paused again meanwhile.
            player.setOnPreparedListener(mp -> {
                prepared = true;
                if (playing) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } else if (prepared && playing) {
            player.start();
        } else if (prepared) {
            player.pause();
        }
        button.setText(playing ? "\u275A\u275A" : "\u25B6");
    }

    /** Leaving the page stops the audio; coming back starts afresh. */
    @Override
    public void onDestroyView() {
        if (player != null) {
            player.release();
            player = null;
            playing = prepared = false;
        }
        super.onDestroyView();
    }
}
