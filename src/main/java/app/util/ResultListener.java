package app.util;

import org.json.JSONObject;

/**
 * Told the outcome of the app's work for a page: syncs, sign-in and sign-out, transfers and the
 * results of forms the page sends.
 */
public interface ResultListener {
    void onSyncStarted();

    void onSyncComplete();

    void onSyncFailed();

    void onLogoutComplete();

    void onContentChanged();

    void onProfileChanged();

    void onLoginResult(JSONObject result);

    void onNetworkError();

    void onRegistrationResult(JSONObject result);

    void onPointsResult(JSONObject result);

    void onCancelled();

    void onDownloadStarted();

    void onDownloadFinished();

    void onUploadFinished();

    void onTimeout();

    void onFormResult(JSONObject result);

    void onSubmitResult(JSONObject result);

    void onMessageResult(JSONObject result);
}
