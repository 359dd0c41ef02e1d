/*
 * Reads the module's template and module ids, plus an optional session index, from the launching
 * intent. It picks which session's page to show, then lays out the title, text and web view top to
 * bottom. Last, it loads the session URL built from that id and the app language. Title and text
 * always come from the module itself, even when a session of it is chosen.
 */
package au.com.entegy.evie.SharedUI.InteractiveSessions;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import app.data.FilterRepository;
import app.data.ListItem;
import app.util.ApiUrls;
import app.util.Localizer;

/**
 * An interactive session module: its title and text above the live session page. A
 * "startingPage" opens the page of that session of the module instead of the module's own.
 */
public class InteractiveSessionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        int templateId = extras.getInt("templateId");
        int moduleId = extras.getInt("moduleId");
        // -1 stands for no starting page, because any real index is 0 or more.
        int startingPage = extras.getInt("startingPage", -1);
        Localizer localizer = Localizer.get(this);

        // The module's own id is the fallback page; only a valid starting index swaps in a
        // session's id.
        int sessionId = moduleId;
        List<ListItem> sessions = FilterRepository.getSessions(this, templateId, moduleId);
        // An index outside the session list is ignored. For example, a startingPage of 5 with 3
        // sessions, or the default -1, keeps the module id.
        if (startingPage >= 0 && startingPage < sessions.size()) {
            sessionId = sessions.get(startingPage).getModuleId();
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(22);
        title.setText(localizer.getField(templateId, moduleId, 1));
        layout.addView(title);
        TextView text = new TextView(this);
        text.setText(localizer.getField(templateId, moduleId, 2));
        layout.addView(text);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links followed on the page load inside this WebView
        // instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        // A height of 0 with weight 1 gives the web view all the height that the title and text
        // leave.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        setTitle(title.getText());
        // The format takes the session id first and the language second. Locale.ENGLISH keeps the
        // number in ASCII digits whatever the device locale is.
        webView.loadUrl(String.format(Locale.ENGLISH, ApiUrls.getSessionUrlFormat(), sessionId, Localizer.getLanguage(this)));
    }
}
