package com.yixia.videomaster.ui.common;

import android.view.View;

/**
 * The bar is hidden with INVISIBLE, so it keeps its layout space.
 */
final class WebViewActivity2$2$1 implements Runnable {

    final WebViewActivity2$2 chromeClient;

    WebViewActivity2$2$1(WebViewActivity2$2 chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public final void run() {
        this.chromeClient.activity.progressBar.setVisibility(View.INVISIBLE);
    }
}
