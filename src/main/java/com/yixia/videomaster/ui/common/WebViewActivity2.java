package com.yixia.videomaster.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;

import unnamed.BaseActivity;
import unnamed.ColorUtils;
import unnamed.DrawableLoader;

public class WebViewActivity2 extends BaseActivity {

    static final String LOG_TAG = WebViewActivity2.class.getSimpleName();
    ProgressBar progressBar;
    /**
     * The handler is created with the activity on the main thread, so runnables posted to it can
     * touch the progress bar.
     */
    Handler handler = new Handler();
    String url;
    private String title;

    /**
     * The extra keys "title" and "url" must match the keys read in onCreate and written in
     * onSaveInstanceState.
     */
    public static Intent createIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity2.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968674);

        // Saved state wins over the intent, so a recreated activity reloads the URL it held when
        // its state was saved.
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
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(100);

        // The client swaps in the error view and wires the retry button whenever a load fails or
        // ends while offline.
        webView.setWebViewClient(new WebViewActivity2$1(this, errorView, webView, retryView));

        webView.setWebChromeClient(new WebViewActivity2$2(this));

        WebSettings settings = webView.getSettings();
        // Pages can run JavaScript, and every link they follow passes through
        // shouldOverrideUrlLoading.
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
        setDismissCallback(new WebViewActivity2$3(this));
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(2131034140, 2131034144);
        super.onBackPressed();
    }
}
