package app.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonRequestTask;
import app.util.ApiUrls;
import app.util.Localizer;

/**
 * Sends a web page's query to the API on the calling thread; the reply, or null on failure.
 */
public class ApiClient {
    final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    public JSONObject send(QueryRequest request) {
        // The base body comes from the localizer; the three query keys are added on top of it.
        JSONObject body = Localizer.createRequestBody(context);
        try {
            body.put("majorId", request.majorId);
            body.put("minorId", request.minorId);
            // A missing query is sent as an empty string, so the body always carries all three
            // keys.
            body.put("query", request.query == null ? "" : request.query);
        } catch (JSONException e) {
            // A body that cannot be built returns null, the same as a failed request.
            return null;
        }
        return JsonRequestTask.post(ApiUrls.getQueryUrl(), body);
    }
}
