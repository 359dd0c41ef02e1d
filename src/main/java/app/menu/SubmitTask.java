package app.menu;

import org.json.JSONObject;

import app.net.JsonRequestTask;

/**
 * Sends the technical report; the dialog closes on success and shows the failure text otherwise.
 */
class SubmitTask extends JsonRequestTask {
    final TechnicalReportDialog dialog;

    SubmitTask(TechnicalReportDialog dialog, String url) {
        super(url);
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        // No reply and any code other than 200 both show the failure text, and the dialog stays
        // open.
        if (response != null && response.optInt("response") == 200) {
            dialog.closeDialog();
        } else {
            dialog.showFailureMessage();
        }
    }
}
