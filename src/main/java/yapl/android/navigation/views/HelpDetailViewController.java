/*
 * Shows one help entry: a question as plain text and its answer as an HTML page rendered in a
 * WebView with JavaScript on. setViewModel fills whichever part the model carries, after the base
 * class gets the first chance to handle it. onViewCreated must run before setViewModel, since it
 * binds both views.
 */
package yapl.android.navigation.views;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.me.mobiexpensifyg.R;

import java.util.Map;

import yapl.android.Yapl;
import yapl.android.misc.YAPLUtils;
import yapl.android.misc.YaplFileManager;

public class HelpDetailViewController extends BaseViewController {

    /**
     * Relative links and assets inside the loaded HTML resolve against this bundled folder.
     */
    private static final String BASE_URL = "file:///android_asset/app/webviews/";

    private TextView text;
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        text = (TextView) view.findViewById(R.id.text);
        webView = (WebView)view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                YAPLUtils.openURLWithDefaultApp(url);
                return true;
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getLayoutResource() {
        return 2131427425;
    }

    @Override
    public boolean setViewModel(Map<String, Object> viewModel) {
        if (super.setViewModel(viewModel)) {
            return true;
        }

        // If both keys are present, only the question is used; a model with only answerFilename
        // "x.html" loads app/webviews/help/x.html.
        if (viewModel.containsKey("question")) {
            text.setText((String) viewModel.get("question"));

        } else if (viewModel.containsKey("answerFilename")) {
            String path = "app/webviews/help/" + viewModel.get("answerFilename");
            loadWebPage(path);

        } else {
            return false;
        }
        return true;
    }

    private void loadWebPage(String path) {
        String data = YaplFileManager.readFile(path);
        // A null or empty read logs an alert and leaves the WebView's earlier content unchanged.
        if (data != null && !data.isEmpty()) {
            webView.loadDataWithBaseURL(BASE_URL,
                    data,
                    "text/html",
                    "UTF-8",
                    null);
        } else {
            Yapl.logAlert("Unable to load '" + path + "'");
        }
    }

    @Override
    public String getName() {
        return "HelpDetailView";
    }
}
