package au.com.entegy.evie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import au.com.entegy.evie.TabletUI.TabletRootView;

import app.ui.AlertHostFragment;
import app.util.AppSettings;
import app.util.Localizer;

/**
 * The launcher: installs the bundled default project on the first run, restores the user's
 * session, then starts the host (the tablet one on a screen at least 600dp wide at its smallest)
 * with this start's extras (e.g. KEY_SELECT_PROJECT, or a tapped notification's) and finishes.
 */
public class Loader extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppSettings.getProject(this).isEmpty()) {
            AppSettings.installProject(this, AppSettings.DEFAULT_PROJECT);
        }
        // Reads the installed project again, with the stored user's session, sign-in state and
        // profile, so a restart (refresh, language, sign-out) shows them as stored.
        Localizer.reset();
        Localizer.get(this);
        boolean tablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        Intent intent = new Intent(this, tablet ? TabletRootView.class : AlertHostFragment.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
