package app.net;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Posts a JSON body to its URL on a background thread and hands the parsed reply, or null when
 * the request or the parse failed, to onResponse on the main thread.
 */
public abstract class JsonRequestTask extends AsyncTask<JSONObject, Void, JSONObject> {

    protected final String url;

    protected JsonRequestTask(String url) {
        this.url = url;
    }

    public abstract void onResponse(JSONObject response);

    @Override
    protected JSONObject doInBackground(JSONObject... bodies) {
        // With no body, or a null one, "{}" is posted.
        return post(url, bodies.length > 0 && bodies[0] != null ? bodies[0] : new JSONObject());
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // Runs on the main thread; null means the request or the parse failed.
        onResponse(result);
    }

    /** Posts body to url and parses the reply; an error status's JSON body is returned too. */
    public static JSONObject post(String url, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect, 30 s per read; exceeding either returns null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // From 400 up the error stream is read, so an API error body still reaches the caller;
            // no body gives null.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // A reply that is not a JSON object, an empty body included, throws here and returns
            // null.
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, so the connection is always released.
                connection.disconnect();
            }
        }
    }
}
