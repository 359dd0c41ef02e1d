package au.com.entegy.evie.Core.Page;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.Localizer;

/**
 * A web page over the whole screen: the "url" of the intent, else the link (field 2) of the
 * module that "templateId" and "moduleId" name. Its title ("title", else field 1) names the task.
 */
public class CorePageFullscreenWebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle extras = getIntent().getExtras();
        String url = extras.getString("url");
        String title = extras.getString("title");
        // When url is missing, both url and title come from the module, even if a title was
        // passed.
        if (url == null) {
            Localizer localizer = Localizer.get(this);
            // Missing ids read as 0. A missing item gives an empty url.
            url = localizer.getField(extras.getInt("templateId"), extras.getInt("moduleId"), 2);
            title = localizer.getField(extras.getInt("templateId"), extras.getInt("moduleId"), 1);
        }
        setTitle(title);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // Links open in this web view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(url);
    }
}
