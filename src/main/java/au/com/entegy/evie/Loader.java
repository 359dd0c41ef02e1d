package au.com.entegy.evie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import au.com.entegy.evie.TabletUI.TabletRootView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonRequestTask;
import app.ui.AlertHostFragment;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.AppSettings;
import app.util.DataVersions;
import app.util.Localizer;

/**
 * The launcher: installs the bundled default project on the first run, brings the installed data
 * up to date from the API, restores the user's session, then starts the host (the tablet one on a
 * screen at least 600dp wide at its smallest) with this start's extras (e.g. KEY_SELECT_PROJECT,
 * or a tapped notification's) and finishes.
 */
public class Loader extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First run: no project is stored, so the default one is installed before anything reads
        // data.
        if (AppSettings.getProject(this).isEmpty()) {
            AppSettings.installProject(this, AppSettings.DEFAULT_PROJECT);
        }
        // Loads the content and session of the installed project.
        JSONObject body = Localizer.createRequestBody(this);
        try {
            body.put("dataVersion", DataVersions.get(this)[0]);
        } catch (JSONException e) {
            AppLog.error(e.getMessage());
        }
        // With no answer, or no newer data, the host opens with the installed data.
        new JsonRequestTask(ApiUrls.getDataUrl()) {
            @Override
            public void onResponse(JSONObject response) {
                // Only an answer with a "data" object replaces content.json. The host opens in
                // every case.
                JSONObject data = response == null ? null : response.optJSONObject("data");
                if (data != null) {
                    // Closed even on error. Written as UTF-8, which readData decodes.
                    try (FileOutputStream out = new FileOutputStream(AppSettings.getDataFile(Loader.this, "content.json"))) {
                        out.write(data.toString().getBytes(StandardCharsets.UTF_8));
                        // Cleared only after the write succeeded.
                        AppSettings.putBoolean(Loader.this, "KEY_UPDATES_AVAILABLE", false);
                    } catch (IOException e) {
                        AppLog.error(e.getMessage());
                    }
                }
                openHost();
            }
        }.executeOnExecutor(JsonRequestTask.THREAD_POOL_EXECUTOR, body);
    }

    private void openHost() {
        // Reads the installed project again, with the stored user's session, sign-in state and
        // profile, so a restart (refresh, language, sign-out) shows them as stored.
        Localizer.reset();
        Localizer.get(this);
        // Smallest width does not change with rotation, so the choice holds in both orientations.
        boolean tablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        Intent intent = new Intent(this, tablet ? TabletRootView.class : AlertHostFragment.class);
        // Extras pass on unchanged, so the host sees the start's requests.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Finishing keeps the launcher out of the back stack.
        finish();
    }
}
