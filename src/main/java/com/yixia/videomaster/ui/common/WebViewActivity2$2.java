package com.yixia.videomaster.ui.common;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebViewActivity2$2 extends WebChromeClient {
    final WebViewActivity2 activity;

    WebViewActivity2$2(WebViewActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // Below 100 the bar tracks progress and is shown again if an earlier load hid it.
        if (newProgress < 100) {
            this.activity.progressBar.setProgress(newProgress);
            if (this.activity.progressBar.getVisibility() != View.VISIBLE) {
                this.activity.progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            // At 100 the bar is filled, then hidden after 100 ms, so the full bar is briefly
            // visible.
            this.activity.progressBar.setProgress(100);
            this.activity.handler.postDelayed(new WebViewActivity2$2$1(this), 100);
        }
    }
}
