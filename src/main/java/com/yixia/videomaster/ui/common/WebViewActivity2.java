package com.yixia.videomaster.ui.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.ui.preview.NetworkVideoPreviewActivity;

import unnamed.BaseActivity;
import unnamed.ColorUtils;
import unnamed.DismissCallback;
import unnamed.DrawableLoader;
import unnamed.NetworkUtils;

public class WebViewActivity2 extends BaseActivity {

    static final String LOG_TAG = WebViewActivity2.class.getSimpleName();
    ProgressBar progressBar;
    /**
     * Used by LoadProgressClient to post the delayed hide of the progress bar on this activity's
     * thread.
     */
    Handler handler = new Handler();
    String url;
    private String title;

    public static Intent createIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity2.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity2);

        // A saved bundle takes priority over the intent; both use the "title" and "url" keys
        // written by createIntent and onSaveInstanceState.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            url = savedInstanceState.getString("url");
        } else {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
        }

        setToolbarFlags(1016);
        setNavigationIcon(2130838118);
        setTitle(title);

        final WebView webView = (WebView) findViewById(R.id.sv_container);
        webView.setBackgroundColor(DrawableLoader.getColor(App.context, 2131492888));

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        final View errorView = findViewById(R.id.error_view);
        final View retryView = findViewById(R.id.bt_retry);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar starts visible at the first load, and its maximum of 100 matches the 0 to 100
        // range WebChromeClient reports, so progress values are passed straight through.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(100);

        // The client receives the error view, the WebView and the retry button, and the retry
        // listeners later reach these views through it.
        webView.setWebViewClient(new PageClient(this, errorView, webView, retryView));

        webView.setWebChromeClient(new LoadProgressClient(this));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.loadUrl(url);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("url", url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Installed on every start; a dismiss finishes with the same transition pair used by
        // onBackPressed.
        setDismissCallback(new FinishOnDismiss(this));
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(2131034140, 2131034144);
        super.onBackPressed();
    }

    /**
     * Holds the views it shares with the retry listeners; they read webView, errorView and
     * activity.url through this object rather than keeping their own references.
     */
    static final class PageClient extends WebViewClient {

        final WebViewActivity2 activity;

        final View errorView;

        final WebView webView;

        final View retryView;

        PageClient(WebViewActivity2 activity, View errorView, WebView webView, View retryView) {
            this.activity = activity;
            this.errorView = errorView;
            this.webView = webView;
            this.retryView = retryView;
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            if (!NetworkUtils.isConnected(App.context)) {
                this.errorView.setVisibility(View.VISIBLE);
                this.webView.setVisibility(View.GONE);
                this.retryView.setOnClickListener(new OfflineRetryListener(this));
            }
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);

            if ("vm".equals(uri.getScheme()) && uri.getHost().equals("play")) {
                String path = uri.getQueryParameter("url");
                int width = Integer.valueOf(uri.getQueryParameter("w"));
                int height = Integer.valueOf(uri.getQueryParameter("h"));
                String thumbnail = uri.getQueryParameter("thumbnail");
                // The log message is built but not written anywhere.
                new StringBuilder("Video path: ").append(path).append(", width: ").append(width)
                        .append(", height: ").append(height).append(", thumbnail: ").append(thumbnail);

                Intent intent = NetworkVideoPreviewActivity.newIntent(this.activity, path, thumbnail, width, height);
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(2131034139, 0);
            }
            return true;
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Loading about:blank replaces the failed page's content before the WebView is hidden
            // behind the error view.
            this.webView.loadUrl("about:blank");
            this.webView.setVisibility(View.GONE);
            this.errorView.setVisibility(View.VISIBLE);

            this.retryView.setOnClickListener(new ErrorRetryListener(this));
        }
    }

    /**
     * The retry listener installed when a page finishes while offline. When connected, it reloads
     * the activity's original url and shows the WebView again. When still offline, it loads
     * about:blank, whose onPageFinished finds the device offline and reinstalls this listener, so
     * the error view stays up.
     */
    static final class OfflineRetryListener implements View.OnClickListener {
        final PageClient client;

        OfflineRetryListener(PageClient client) {
            this.client = client;
        }

        @Override
        public final void onClick(View v) {
            if (NetworkUtils.isConnected(App.context)) {
                this.client.webView.loadUrl(this.client.activity.url);
                this.client.webView.setVisibility(View.VISIBLE);
                this.client.errorView.setVisibility(View.GONE);
            } else {
                this.client.webView.loadUrl("about:blank");
            }
        }
    }

    /**
     * The retry listener installed by onReceivedError. Its click behaves the same as
     * OfflineRetryListener: reload the stored url when connected, otherwise load about:blank.
     */
    static final class ErrorRetryListener implements View.OnClickListener {
        final PageClient client;

        ErrorRetryListener(PageClient client) {
            this.client = client;
        }

        @Override
        public final void onClick(View v) {
            if (NetworkUtils.isConnected(App.context)) {
                this.client.webView.loadUrl(this.client.activity.url);
                this.client.webView.setVisibility(View.VISIBLE);
                this.client.errorView.setVisibility(View.GONE);
            } else {
                this.client.webView.loadUrl("about:blank");
            }
        }
    }

    static final class LoadProgressClient extends WebChromeClient {
        final WebViewActivity2 activity;

        LoadProgressClient(WebViewActivity2 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            // Any value below 100 updates the bar and shows it again if an earlier hide made it
            // invisible. For example, 30 sets the bar to 30 and makes it visible, while 100 fills
            // the bar and schedules HideProgressBar 100 ms later, so the full bar is seen briefly.
            if (newProgress < 100) {
                this.activity.progressBar.setProgress(newProgress);
                if (this.activity.progressBar.getVisibility() != View.VISIBLE) {
                    this.activity.progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                this.activity.progressBar.setProgress(100);
                this.activity.handler.postDelayed(new HideProgressBar(this), 100);
            }
        }
    }

    static final class HideProgressBar implements Runnable {

        final LoadProgressClient chromeClient;

        HideProgressBar(LoadProgressClient chromeClient) {
            this.chromeClient = chromeClient;
        }

        @Override
        public final void run() {
            // INVISIBLE rather than GONE keeps the bar's space in the layout.
            this.chromeClient.activity.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    static final class FinishOnDismiss implements DismissCallback {
        final WebViewActivity2 activity;

        FinishOnDismiss(WebViewActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public final void onDismiss() {
            this.activity.finish();
            this.activity.overridePendingTransition(2131034140, 2131034144);
        }
    }
}
