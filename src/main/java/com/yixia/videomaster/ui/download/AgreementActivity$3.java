package com.yixia.videomaster.ui.download;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AgreementActivity$3 extends WebViewClient {
    final AgreementActivity activity;
    final WebView webView;
	final View contentView;
	final View retryButton;

	AgreementActivity$3(AgreementActivity activity, WebView webView, View contentView, View retryButton) {
		this.activity = activity;
        this.webView = webView;
		this.contentView = contentView;
		this.retryButton = retryButton;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    /**
     * Every link loads inside this WebView instead of going to another app; returning true marks
     * the URL as handled here.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
                                      String failingUrl) {
        // Loads the bundled error page into the hidden web view and shows the native error layout
        // instead. Each error replaces the previous retry listener, so retry always targets the
        // latest failing URL.
        this.webView.loadUrl("file:///android_asset/error.html");
		this.webView.setVisibility(View.GONE);
		this.contentView.setVisibility(View.VISIBLE);
		this.retryButton.setOnClickListener(new AgreementActivity$3$1(this, failingUrl));
    }
}
