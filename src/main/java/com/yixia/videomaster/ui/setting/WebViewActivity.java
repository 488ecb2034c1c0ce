/*
 * Shows a web page in a WebView below a toolbar, using the title and URL that createIntent puts in
 * the intent extras. Links are loaded inside the same WebView. A failed load is replaced with a
 * bundled error page. Load progress drives a progress bar that is hidden shortly after reaching
 * 100.
 */
package com.yixia.videomaster.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;

import unnamed.BaseActivity;
import unnamed.DrawableLoader;

/**
 * 功能：WebView 页面
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    ProgressBar progressBar;

    /**
     * 创建打开网页的 Intent
     *
     * @param context context
     * @param title   网页标题
     * @param url     链接地址
     * @return intent
     */
    public static Intent createIntent(Context context, String title, String url) {
        // These extra keys must match the ones onCreate reads, or the page opens with the default
        // title and no URL.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("toolbar_title", title);
        intent.putExtra("html_url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        setToolbarFlags(1016);

        String title = getIntent().getStringExtra("toolbar_title");
        // A missing or empty title extra falls back to the app name.
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
        setToolbarBackground(new ColorDrawable(DrawableLoader.getColor(this, R.color.color_theme)));
        initToolbar();
        updateSystemUi();

        setBackListener(this::finish);

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_loading);
        // The bar is visible from the start, and its maximum of 100 matches the 0–100 range that
        // onProgressChanged reports.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(100);

        webView.setBackgroundColor(DrawableLoader.getColor(App.context, R.color.color_white));
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps every link inside this
                // WebView instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // The failing page is replaced with error.html from the app's assets.
                view.loadUrl("file:///android_asset/error.html");
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // For example, progress 40 sets the bar to 40 and shows it again if an earlier
                // completion hid it. Progress 100 fills the bar and then hides it 100 ms later.
                // INVISIBLE keeps the bar's layout space, so the page does not shift.
                if (newProgress < 100) {
                    progressBar.setProgress(newProgress);
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    progressBar.setProgress(100);
                    new Handler().postDelayed(()
                            -> progressBar.setVisibility(View.INVISIBLE)
                            , 100);
                }
            }
        });

        String url = getIntent().getStringExtra("html_url");
        WebSettings setting = webView.getSettings();
        // JavaScript is enabled before loadUrl, so scripts run on the first page too.
        setting.setJavaScriptEnabled(true);

        webView.loadUrl(url);
    }

}
