/*
 * Abstract EvieFragment that hosts a BridgeWebView and answers the page's bridge requests.
 * addWebView builds and configures the view, exposes a JsBridge under the name "$callback", sets
 * up top padding and scroll tracking, then calls the subclass's onPageReady. Cache, page-cache and
 * query requests are answered through callJs, which posts a call to a named window function with
 * the value as a JSON string. Share and profile requests open a ShareDialog through the navigator.
 * Access codes are sent by retryAccessCode to ProfileLoadTask, which returns here on a null
 * response until four attempts since the last onAccessCodeResult are used up.
 */
package app.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiClient;
import app.api.QueryRequest;
import app.bridge.JsBridge;
import app.bridge.JsBridgeListener;
import app.dialogs.ShareDialog;
import com.google.gson.GsonBuilder;
import app.photo.PhotoListener;
import app.storage.CacheEntry;
import app.storage.CacheStore;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.AppSettings;
import app.util.Localizer;
import app.util.ResultListener;
import app.widget.BridgeWebView;

public abstract class WebViewFragment extends EvieFragment implements JsBridgeListener, ResultListener, PhotoListener {

	/**
	 * A pending file-chooser answer; onPhotoUri or onPhotoCancelled delivers it once and then
	 * clears it, so it is never answered twice.
	 */
	ValueCallback<Uri[]> filePathCallback;
	/**
	 * Counts access-code requests since onAccessCodeResult last reset it to 0.
	 */
	protected int retryCount = 0;

	public BridgeWebView webView;
	/**
	 * Multiplied by the window width in the padding script; 0.5 on a 400 px wide window gives 200
	 * px of top padding.
	 */
	public float headerAspectRatio;

	protected JsBridge bridge;

	/**
	 * Each call uses one attempt: onAccessCodeResult resets the count to 0 and makes attempt 1,
	 * three null responses lead to attempts 2 to 4, and a fourth null response reaches 5 and only
	 * hides the progress.
	 */
	final void retryAccessCode(final String accessCode) {
		retryCount++;
		if (retryCount > 4) {
			hideProgress();
			return;
		}

		JSONObject payload = Localizer.buildPayload(getActivity());
		try {
			payload.put("accessCode", accessCode);
			ProfileLoadTask task = new ProfileLoadTask(this, ApiUrls.getProfileUrl(), accessCode);
			task.execute(payload);
		} catch (JSONException e) {
			hideProgress();
		}
	}

	/**
	 * Locale.ENGLISH keeps '.' as the decimal mark; a locale that uses a comma would turn %f into
	 * invalid JavaScript such as "0,5".
	 */
	private String buildPaddingScript() {
		return String.format(
				Locale.ENGLISH,
				"javascript:(function () { document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * %f) + 'px'; })()",
				headerAspectRatio);
	}

	// Test for callback existence
	public boolean isBridgeReady(String handlerName) {
		return bridge.hasHandler(handlerName);
	}

	@Override
	public void onPhotoUri(Uri uri) {
		AppLog.log("getPhotoUri: " + uri.toString());
		if (filePathCallback != null) {
			filePathCallback.onReceiveValue(new Uri[] { uri });
			filePathCallback = null;
		}
	}

	@Override
	public void onPersonRequest(String id, String callback) {
		ShareDialog dialog = new ShareDialog();
		// The id is given the "pn-" prefix and data type 3; onProfileNameRequest below uses
		// "prfn-" and 7 for the same dialog.
		dialog.setup("pn-"+id, 3, callback);
		getNavigator().openScreen(dialog, bundle, true);
	}

	@Override
	public void onPhotoImage(Bitmap image) {
		AppLog.log("getPhotoImage");
	}

	@Override
	public void onPhotoCancelled() {
		if (this.filePathCallback != null) {
			filePathCallback.onReceiveValue(new Uri[0]);
			filePathCallback = null;
		}
	}

	// REQUEST EXISTING PAGE CACHE DATA
	@Override
	public void onPageCacheRequest(String key, String callbackName) {
		// Uses the same "pg-" prefix and type 4 as onPageCacheWrite, so reads find what writes
		// stored; a missing entry is answered with "".
		CacheEntry cached = new CacheStore(getActivity()).get("pg-" + key, 4);
		String val = "";
		if (cached!=null)
			val = cached.value;
		this.callJs(callbackName, val);
	}


	@Override
	public void onResume() {
		super.onResume();
		// A Handler created here posts to the current thread's looper and runs
		// DelayedResumeRunnable one second after each resume.
		new Handler().postDelayed(new DelayedResumeRunnable(this), 1000L);
	}

	@Override
	public void onQueryRequest(String json, String callback) {
		QueryRequest req = new GsonBuilder().create().fromJson(json, QueryRequest.class);
		// The page's own ids are replaced by this fragment's major and minor ids before the
		// request is sent.
		req.majorId = getMajorId();
		req.minorId = getMinorId();

		ApiClient client = new ApiClient(getContext());
		JSONObject result = client.send(req);

		JSONArray results = new JSONArray();
		try {
			// A result without "Results" leaves the empty array, so the callback receives "[]".
			results = result.getJSONArray("Results");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The array's JSON text is quoted again by callJs, so the page receives it as a string to
		// parse, not as an array.
		this.callJs(callback, results.toString());
	}

	@Override
	public void onProfileNameRequest(String id, String callback) {
		ShareDialog dialog = new ShareDialog();
		dialog.setup("prfn-"+id, 7, callback);
		getNavigator().openScreen(dialog, bundle, true);
	}

	// REQUEST EXISTING CACHE DATA, USE CALLBACK TO FEEDBACK THE DATA
	@Override
	public void onCacheRequest(String key, int type, String callbackName) {
		CacheEntry cached = new CacheStore(getActivity()).get(key, type);
		String val = "";
		if (cached!=null)
			val = cached.value;
		this.callJs(callbackName, val);
	}

	@Override
	public void onAccessCodeResult(JSONObject response) {
		String code = "";
		try {
			// A missing "code" leaves it empty, and then nothing below happens.
			code = response.getString("code");
		} catch (JSONException e) {
			AppLog.log(e.getMessage());
		}

		if (!TextUtils.isEmpty(code)) {
			// Any "silent" key, whatever its value, suppresses the message.
			if (!(response.has("silent"))) {
				showMessage(Localizer.getInstance(getActivity()).getString(7));
			}
			// Resetting the count gives a new code the full four attempts.
			retryCount = 0;
			retryAccessCode(code);
		}
	}

	// Implemented by subclasses
	public abstract void onPageReady();

	/**
	 * Order matters here: the bridge must exist before addJavascriptInterface, setupScrollPadding
	 * needs webView set, and onPageReady runs before attachWebView.
	 */
	@Override
	public void addWebView(RelativeLayout parent) {

		Localizer helper = Localizer.getInstance(getActivity());

		// Create Javascript Bridge Webview
		webView = new BridgeWebView(getActivity(), this);

		// Create the webview layout parameters and listeners
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.webView.setBackgroundColor(0xffFFFFFF);
		// 50 means the page is first shown at half scale.
		this.webView.setInitialScale(50);

		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setSupportZoom(true);
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setBuiltInZoomControls(true);

		webView.getSettings().setUserAgentString(AppSettings.getUserAgent(webView));

		// With an anchor view the web view sits above it; with none it is aligned to the parent's
		// bottom.
		if (anchorId > 0)
			webViewParams.addRule(RelativeLayout.ABOVE, anchorId);
		else
			webViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.webView.setLayoutParams(webViewParams);
		this.webView.setWebViewClient(new ErrorWebViewClient(this));
		this.webView.setWebChromeClient(new FileChooserChromeClient(this));
		this.webView.getSettings().setDomStorageEnabled(true);
		this.webView.getSettings().setDatabaseEnabled(true);
		// Remote debugging of page content is switched on only for debug builds.
		if (ApiUrls.isDebug())
			WebView.setWebContentsDebuggingEnabled(true);


		try {
			CookieManager.getInstance().setAcceptCookie(true);
		} catch (Exception ignored) {
		}

		bridge = new JsBridge(getActivity(), bundle, this, this, this);

		// The page reaches the bridge through the global object "$callback".
		webView.addJavascriptInterface(new JsInterface(bridge), "$callback");

		setupScrollPadding();

		parent.addView(this.webView, 0);

		onPageReady();

		attachWebView(webView, null);
	}

	// SHARE A GIVEN OBJECT
	@Override
	public void onShareRequest(String id, int dataType, String intro) {
		// An empty intro is replaced by the localized title for this fragment's ids, looked up the
		// same way as pager page titles.
		if (intro.isEmpty()) {
			Localizer helper = Localizer.getInstance(getContext());
			intro = helper.getTitle(getMajorId(), getMinorId(), 1);
		}

		final ShareDialog dialog = new ShareDialog();
		dialog.setup(id, dataType, intro);

		// webView.post queues the dialog opening on the UI thread.
		webView.post(new Runnable() {
			@Override
			public void run() {
				sendMessage(dialog);
			}
		});
	}

	// WRITE PAGE CACHE DATA
	@Override
	public void onPageCacheWrite(String key, String json) {
		// TextUtils.isEmpty treats null and "" alike, so neither key is written.
		if (TextUtils.isEmpty(key)) return;
		CacheStore.put(getContext(), "pg-"+key, 4, json, true);
	}

	protected void setupScrollPadding() {
		int viewHeight = 0;
		// The status bar is only offset when the settings ask for it and the navigator is not
		// fullscreen; otherwise the height is 0.
		boolean shouldOffset = AppSettings.shouldOffsetTop() && !getNavigator().isFullscreen();
		if (shouldOffset)
			viewHeight = AppSettings.getStatusBarHeight(getActivity());

		final View v = new View(getActivity());
		v.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, viewHeight));
		v.setBackgroundColor(Localizer.getInstance(getActivity()).getColor(8));
		// The view starts fully transparent.
		v.setAlpha(0f);

		// A zero-height view is never added, but ScrollOffsetListener still receives it with that
		// height.
		if (viewHeight > 0)
		{
			this.contentLayout.addView(v);
		}

		webView.setScrollingListener(new ScrollOffsetListener(this, viewHeight, v));

		this.contentLayout.getViewTreeObserver().addOnPreDrawListener(new AspectRatioPreDrawListener(this));
	}

	public void applyPadding(WebView view) {

		try {
			// A javascript: URL runs the script in the current page rather than navigating;
			// onPageLoaded is skipped if loading throws.
			view.loadUrl(buildPaddingScript());
			this.onPageLoaded();
		} catch (Exception ignored) {
		}
	}

	@Override
	public void callJs(String callback, String value) {
		// For callback "cb1" and value a"b this builds window['cb1']("a\"b"); JSONObject.quote
		// makes the value a JSON string literal.
		final String script = String.format(Locale.ENGLISH, "window['%s'](%s);", callback, JSONObject.quote(value));
		// evaluateJavascript must run on the UI thread, so the call is posted to the web view.
		webView.post(new Runnable() {
			@Override
			public void run() {
				runJavascript(script);
			}
		});
	}

	@Override
	public void onCacheWrite(String key, int type, String json) {
		if (TextUtils.isEmpty(key)) return;
		CacheStore.put(getContext(), key, type, json, true);
	}

	@Override
	public void onDestroy() {
		try {
			// Loading about:blank stops the current page before the fragment is destroyed; errors
			// are ignored so super.onDestroy always runs.
			if (this.webView != null)
				this.webView.loadUrl("about:blank");
		} catch (Exception ignored) {
		}
		super.onDestroy();
	}

	private static void ignoreJsResult(String ignore) {
	}

	private void runJavascript(String script) {
		this.webView.evaluateJavascript(script,
				new ValueCallback<String>() {
					public void onReceiveValue(String result) {
						// The script's return value is discarded.
						ignoreJsResult(result);
					}
				});
	}

	private void sendMessage(ShareDialog message) {
		getNavigator().openScreen(message, bundle, true);
	}

	/**
	 * These listener callbacks have no action here; subclasses can override them.
	 */
	@Override
	public void onSyncStarted() {
	}

	@Override
	public void onSyncFailed() {
	}

	@Override
	public void onLogoutComplete() {
	}

	@Override
	public void onContentChanged() {
	}

	@Override
	public void onProfileChanged() {
	}

	@Override
	public void onLoginResult(JSONObject result) {
	}

	@Override
	public void onNetworkError() {
	}

	@Override
	public void onRegistrationResult(JSONObject result) {
	}

	@Override
	public void onPointsResult(JSONObject result) {
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onDownloadStarted() {
	}

	@Override
	public void onDownloadFinished() {
	}

	@Override
	public void onUploadFinished() {
	}

	@Override
	public void onTimeout() {
	}

	@Override
	public void onFormResult(JSONObject result) {
	}

	@Override
	public void onSubmitResult(JSONObject result) {
	}

	@Override
	public void onSyncComplete() {
		// A finished sync reloads the page content through the subclass's onPageReady.
		onPageReady();
	}

	@Override
	public void onMessageResult(JSONObject result) {
	}

}
