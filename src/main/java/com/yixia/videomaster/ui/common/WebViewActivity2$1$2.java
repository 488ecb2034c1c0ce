package com.yixia.videomaster.ui.common;

import android.view.View;

import com.yixia.videomaster.App;

import unnamed.NetworkUtils;

/**
 * This retry listener is set after a load error. It reloads the activity's URL only when a
 * connection exists; otherwise it loads about:blank and the error view stays up.
 */
final class WebViewActivity2$1$2 implements View.OnClickListener {
    final WebViewActivity2$1 client;

    WebViewActivity2$1$2(WebViewActivity2$1 client) {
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
