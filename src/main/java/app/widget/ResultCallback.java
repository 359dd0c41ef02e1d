package app.widget;

import android.content.Context;

import org.json.JSONObject;

import app.net.JsonRequestTask;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.Localizer;

/**
 * The licence agreement (EULA) dialog: shows itself on creation with the project's EULA terms and
 * reports accept (true) or decline (false) to onResult; an accept is also sent to the API, so it
 * is not asked again. It cannot be cancelled without an answer.
 */
public class ResultCallback extends ConfirmDialog {
    /**
     * Term ids in the content's terms. A missing term shows as "".
     */
    static final int EULA_TITLE_TERM = 90;
    static final int EULA_TEXT_TERM = 91;
    static final int ACCEPT_TERM = 92;
    static final int DECLINE_TERM = 93;

    public ResultCallback(Context context) {
        super(context);
        Localizer localizer = Localizer.get(context);
        setTitle(localizer.getTerm(EULA_TITLE_TERM));
        setMessage(localizer.getTerm(EULA_TEXT_TERM));
        // Replaces the OK button of ConfirmDialog.
        setPositiveButton(localizer.getTerm(ACCEPT_TERM), view -> {
            // The answer is reported at once, without waiting for the API. A failed send is only
            // logged.
            new JsonRequestTask(ApiUrls.getEulaUrl()) {
                @Override
                public void onResponse(JSONObject response) {
                    if (response == null || response.optInt("response") != 200) {
                        AppLog.error("EULA acceptance not recorded");
                    }
                }
            }.execute(Localizer.createRequestBody(context));
            answer(true);
        });
        setNegativeButton(localizer.getTerm(DECLINE_TERM), view -> answer(false));
        // Only the two buttons can close it.
        setCancelable(false);
        show();
    }
}
