package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.bridge.JsBridgeListener;
import app.storage.CacheEntry;
import app.storage.CacheStore;
import app.util.Localizer;

/**
 * Shares an item: its link (or the cached value of a web page's data id) with its title through
 * an ACTION_SEND chooser. Person (3) and profile-name (7) requests of a web page instead ask the
 * user before the cached value is handed to the page's callback.
 */
public class ShareDialog extends DialogFragment {
    String key;
    int dataType;
    String text;

    /** key: the link or cache key; text: the title, or the callback of a request. */
    public void setup(String key, int dataType, String text) {
        this.key = key;
        this.dataType = dataType;
        this.text = text;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Localizer localizer = Localizer.get(requireContext());
        // setup must have run before the dialog is created, since key and dataType are read here.
        CacheEntry cached = new CacheStore(requireContext()).get(key, dataType);
        // Types 3 and 7 are a page's requests, and every other type is a share.
        final boolean request = dataType == 3 || dataType == 7;
        // A cached value wins. Without one, a request answers empty and a share sends the key
        // itself.
        final String value = cached != null ? cached.value : request ? "" : key;
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setMessage(value);
        if (request) {
            builder.setPositiveButton(localizer.getText(34), (dialog, which) -> answer(value));
            // Declining answers the page with an empty string instead of leaving the callback
            // unanswered.
            builder.setNegativeButton(localizer.getText(40), (dialog, which) -> answer(""));
        } else {
            builder.setTitle(text);
            builder.setPositiveButton(localizer.getText(34), (dialog, which) -> share(value));
            builder.setNegativeButton(localizer.getText(40), null);
        }
        return builder.create();
    }

    private void share(String value) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, text);
        // The body is the title, a newline, then the value.
        send.putExtra(Intent.EXTRA_TEXT, text + "\n" + value);
        startActivity(Intent.createChooser(send, text));
    }

    /** Hands the value to the callback of the web page on screen. */
    private void answer(String value) {
        // Every visible fragment that is a bridge listener gets the answer, and text holds the
        // callback name here.
        for (Fragment page : getParentFragmentManager().getFragments()) {
            if (page instanceof JsBridgeListener && page.isVisible()) {
                ((JsBridgeListener) page).callJs(text, value);
            }
        }
    }
}
