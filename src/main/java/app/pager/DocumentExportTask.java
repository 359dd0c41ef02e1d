package app.pager;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

import app.net.JsonRequestTask;
import app.util.AppLog;
import app.util.Localizer;

/**
 * Asks the API to export a document (the body names the module) and tells the user the outcome.
 */
class DocumentExportTask extends JsonRequestTask {
    final Context context;

    DocumentExportTask(String baseUrl, Context context) {
        // "export" is appended as is, so baseUrl must end with its separator.
        super(baseUrl + "export");
        this.context = context;
    }

    @Override
    public void onResponse(JSONObject response) {
        String message;
        // Success needs a "response" of 200 in the body; the HTTP status alone does not count.
        if (response != null && response.optInt("response") == 200) {
            message = response.optString("message");
        } else {
            message = Localizer.get(context).getString(AppLog.GENERIC_ERROR_MESSAGE);
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
