/*
 * Shows one grammar lesson as HTML in a WebView. onCreate takes bundle_path from the intent and
 * calls loadDetail, which sets up the WebView and its DetailWebViewClient and then requests the
 * page through AppUtils.runAsyncWithText with request code 12. onResults receives the HTML as the
 * first extra string and loads it. The progress bar is hidden when the result arrives and shown
 * again while the WebView loads a page. Any exception thrown during setup in onCreate is printed
 * and otherwise ignored.
 */
package temp.grammar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.activity.AudioActivity;
import com.syralio.japanese.R;

import java.util.ArrayList;

import app.japanese.AppUtils;
import app.japanese.ResultCallback;

import app.model.BaseItem;

public class GrammarDetail extends AudioActivity implements ResultCallback {

    private WebView webView;
    private String bundlePath;

    public void loadDetail() {
        setupProgressAndTitle();
        webView = findViewById(R.id.webView);
        findAdContainer();
        // With the wide viewport off, the page is laid out at the view's own width.
        // TEXT_AUTOSIZING lets the WebView enlarge small text, and the built-in zoom controls let
        // the reader scale the page.
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setBuiltInZoomControls(true);
        // disable hardware acceleration
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // disable horizontal scrollbar
        webView.setHorizontalScrollBarEnabled(false);
        // handle link clicks inside the page
        webView.setWebViewClient(new DetailWebViewClient());

        AppUtils.runAsyncWithText(this, 12, bundlePath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grammar_detail_screen);

        try {
            // Retrieve data from bundle
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                return;
            }

            // Extract bundle
            bundlePath = extras.getString("bundle_path");

            // initialize views
            loadDetail();

        } catch (Exception exc) {
            exc.printStackTrace();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResults(ArrayList<? extends BaseItem> items, String... extra) {
        // The HTML must be the first extra, so an empty extra array would throw here. A null extra
        // skips loading but still hides the progress bar.
        if (extra != null)
            webView.loadDataWithBaseURL(null, extra[0], "text/html", "UTF-8", null);
        progressBar.setVisibility(View.GONE);
    }

    public class DetailWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // 1. check for id param
                if (url.contains("id==")) {
                    // Only the part between the first and second "id==" becomes the page id, so
                    // "x?id==42" gives "42". A URL ending in "id==" splits into a single part, so
                    // index 1 throws and the catch below swallows it.
                    String id = url.split("id==")[1];
                    AppUtils.openAppPage(GrammarDetail.this, id);
                }
                // 2. check for ads param
                else if (url.contains("ads==")) {
                    String link = url.split("ads==")[1];
                    // open the link in the stock browser, or in any browser where it is absent
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    if (getPackageManager().resolveActivity(in, 0) == null) in.setComponent(null);
                    startActivity(in);
                }

            } catch (Exception exc){
                exc.printStackTrace();
            }
            // Returning true stops the WebView from navigating for every link. Links with neither
            // marker are therefore simply ignored.
            return true;
        }
    }
}
