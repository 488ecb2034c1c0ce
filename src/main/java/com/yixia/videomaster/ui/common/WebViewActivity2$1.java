package com.yixia.videomaster.ui.common;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yixia.videomaster.App;
import com.yixia.videomaster.ui.preview.NetworkVideoPreviewActivity;

import unnamed.NetworkUtils;

/**
 * Offline or failed loads hide the WebView behind the error view, and "vm" links with host "play"
 * open the network video preview.
 */
final class WebViewActivity2$1 extends WebViewClient {

    final WebViewActivity2 activity;

    final View errorView;

    final WebView webView;

    final View retryView;

    WebViewActivity2$1(WebViewActivity2 activity, View errorView, WebView webView, View retryView) {
        this.activity = activity;
        this.errorView = errorView;
        this.webView = webView;
        this.retryView = retryView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // This check runs for every finished page, including about:blank, so an offline load
        // always ends on the error view. The retry listener is replaced each time.
        if (!NetworkUtils.isConnected(App.context)) {
            this.errorView.setVisibility(View.VISIBLE);
            this.webView.setVisibility(View.GONE);
            this.retryView.setOnClickListener(new WebViewActivity2$1$1(this));
        }
    }

    /**
     * This always returns true, so the WebView never follows a link itself. Links other than vm
     * play links are dropped.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url2) {
        Uri uri = Uri.parse(url2);

        if ("vm".equals(uri.getScheme()) && uri.getHost().equals("play")) {
            String path = uri.getQueryParameter("url");
            // A missing or non-numeric w or h makes Integer.valueOf throw. For example, w=720 and
            // h=1280 give a width of 720 and a height of 1280.
            int width = Integer.valueOf(uri.getQueryParameter("w"));
            int height = Integer.valueOf(uri.getQueryParameter("h"));
            String thumbnail = uri.getQueryParameter("thumbnail");
            // The log message is built but not written anywhere.
            String tag = WebViewActivity2.LOG_TAG;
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
        // The blank page is loaded first so the failed page's content is not kept underneath the
        // error view.
        this.webView.loadUrl("about:blank");
        this.webView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.VISIBLE);

        this.retryView.setOnClickListener(new WebViewActivity2$1$2(this));
    }
}
