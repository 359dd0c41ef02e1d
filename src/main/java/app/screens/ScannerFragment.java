/*
 * Sets itself up in onAttach from the first template with layout 521 when no config is set. After
 * the template's sections it adds a text box and two buttons. One button opens the typed text as a
 * link. The other starts an outside scanner app by its intent action, and a code it returns is put
 * in the box and opened the same way.
 */
package app.screens;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.ui.EvieFragment;

/**
 * The scanner (layout 521, titled by the first item of such a template): a code scanned by a
 * scanner app, or typed, is opened as the link it holds.
 */
public class ScannerFragment extends EvieFragment {
    static final int SCAN_REQUEST = 1;
    EditText input;

    @Override
    public void onAttach(Context context) {
        if (config == null) {
            PagerFragment.setupByLayout(this, context, 0, 521);
        }
        super.onAttach(context);
    }

    @Override
    protected void addSections(LinearLayout list) {
        super.addSections(list);
        input = new EditText(getActivity());
        input.setSingleLine();
        input.setHint("Code or link");
        list.addView(input);
        // Trimmed, so spaces around a pasted code are not part of the link.
        addButton(list, localizer().getTerm(326), null, view -> getNavigator().openLink(input.getText().toString().trim()));
        addButton(list, "Scan", null, view -> scan());
    }

    void scan() {
        try {
            startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), SCAN_REQUEST);
        } catch (ActivityNotFoundException e) {
            showMessage("No scanner app is installed: type the code instead.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted answer to this page's own scan request that carries data is handled; a
        // cancelled scan leaves the box as it was.
        if (requestCode == SCAN_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // The scanned code goes into the box first, so the box shows what was opened and the
            // link comes from the same trimmed text as a typed code.
            input.setText(data.getStringExtra("SCAN_RESULT"));
            getNavigator().openLink(input.getText().toString().trim());
        }
    }
}
