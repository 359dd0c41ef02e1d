/*
 * Shows a dialog where the user writes notes for a technical report and submits it. The
 * constructor inflates the layout, sets the localized texts and attaches the submit and cancel
 * listeners. submitReport hides the form and shows the progress bar. It then builds a JSON body
 * from the current project, device and profile identifiers plus the notes, and gives it to a
 * SubmitTask for the report URL. The error, failure and close methods let callers end the
 * submission in a visible state.
 */
package app.menu;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lifefitness.lfdist2022.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ApiUrls;
import app.util.AppLog;
import app.util.AppSettings;
import app.util.DataVersions;
import app.util.Localizer;
import app.util.SyncManager;

public class TechnicalReportDialog extends Dialog
{
    /**
     * Kept to look up localized strings after construction, in the message methods.
     */
    Context context;

    private TextView headerText;
    private TextView overviewText;
    private EditText inputText;
    private ProgressBar loadingBar;
    private TextView submitButton;
    private TextView cancelButton;

    /**
     * The no-title feature is requested before setContentView.
     */
    public TechnicalReportDialog(Context context)
    {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.technical_report_popup);

        submitButton = findViewById(R.id.technical_report_submit);
        submitButton.setText(Localizer.getInstance(getContext()).translate(9));

        cancelButton = findViewById(R.id.technical_report_cancel);
        headerText = findViewById(R.id.technical_report_header);
        headerText.setText(Localizer.getInstance(this.context).translate(AppLog.REPORT_HEADER));
        overviewText = findViewById(R.id.technical_report_overview);
        overviewText.setText(Localizer.getInstance(context).translate(AppLog.REPORT_OVERVIEW));
        inputText = findViewById(R.id.technical_report_input); 
        inputText.setHint(Localizer.getInstance(context).translate(AppLog.REPORT_HINT));


        loadingBar = findViewById(R.id.technical_report_loading);

        submitButton.setOnClickListener(new SubmitClickListener(this));

        cancelButton.setText(Localizer.getInstance(getContext()).translate(40));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }
    /**
     * The form views are hidden before the body is built, so a second tap on submit cannot reach
     * the button while the report is being sent.
     */
    final void submitReport() {
        loadingBar.setVisibility(ProgressBar.VISIBLE);
        submitButton.setVisibility(TextView.INVISIBLE);
        cancelButton.setVisibility(TextView.INVISIBLE);
        headerText.setVisibility(TextView.INVISIBLE);
        overviewText.setVisibility(TextView.INVISIBLE);
        inputText.setVisibility(EditText.INVISIBLE);

        Localizer localizer = Localizer.getInstance(getContext());

        JSONObject postData = new JSONObject();

        try {
            postData.put("projectId", localizer.projectId);
            postData.put("buildId", localizer.buildId);
            postData.put("deviceId", AppSettings.getDeviceId(getContext()));
            // A null profileId is sent as a fixed all-zero identifier, so the key is always
            // present.
            if (localizer.profileId == null) {
                postData.put("profileId", "00000000-0000-0000-0000-000000000000");
            } else {
                postData.put("profileId", localizer.profileId);
            }
            // An empty publicId is replaced in the same way by the all-zero identifier.
            if (localizer.getProfileValue("publicId").length() == 0) {
                postData.put("publicProfileId", "00000000-0000-0000-0000-000000000000");
            } else {
                postData.put("publicProfileId", localizer.getProfileValue("publicId"));
            }
            postData.put("pushId", SyncManager.getPushId());
            postData.put("apiAddress", ApiUrls.getApiAddress());
            postData.put("dataVersion", DataVersions.getVersions(getContext())[0]);
            // Locale.ENGLISH keeps the number in ASCII digits on every device. A sourceVersion of
            // 42 gives "Build v42".
            postData.put("buildVersion", String.format(Locale.ENGLISH, "Build v%d", this.getContext().getResources().getInteger(R.integer.sourceVersion)));
            postData.put("platform", "android");
            postData.put("notes", inputText.getText().toString());
        } catch (JSONException ignored) {
            // There's very little we can do if this fails.
            // The user will see an error message.
            showErrorMessage();
            return;
        }

        // The body holds the typed notes as they were when submit was pressed.
        SubmitTask sendTask = new SubmitTask(this, ApiUrls.getReportUrl());
        sendTask.execute(postData);
    }

    /**
     * Only the loading bar and header change. The buttons and input stay hidden, so the dialog
     * then shows just the error title.
     */
    final void showErrorMessage() {
        loadingBar.setVisibility(ProgressBar.INVISIBLE);
        headerText.setVisibility(TextView.VISIBLE);
        headerText.setText(Localizer.getInstance(context).translate(AppLog.ERROR_TITLE));
    }

    /**
     * Like showErrorMessage, but the header shows the report-failed text.
     */
    final void showFailureMessage() {
        loadingBar.setVisibility(ProgressBar.INVISIBLE);
        headerText.setVisibility(TextView.VISIBLE);
        headerText.setText(Localizer.getInstance(context).translate(AppLog.REPORT_FAILED));
    }

    final void closeDialog() {

        dismiss();
    }
}
