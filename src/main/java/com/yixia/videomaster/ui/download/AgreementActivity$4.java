package com.yixia.videomaster.ui.download;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AgreementActivity$4 extends WebChromeClient {
    final AgreementActivity activity;
    final View overlay;

	AgreementActivity$4(AgreementActivity activity, View overlay) {
        this.activity = activity;
        this.overlay = overlay;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        String tag = AgreementActivity.TAG;

        // Below 100 the bar tracks progress, and it is shown again if an earlier load had hidden
        // it.
        if (newProgress < 100) {
            activity.progressBar.setProgress(newProgress);
            if (activity.progressBar.getVisibility() != View.VISIBLE) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            activity.progressBar.setProgress(100);
            activity.handler.postDelayed(new AgreementActivity$4$1(this), 100);
            // Only the first completion fades the overlay in and sends message 1. Later
            // completions find it already visible and skip both. Alpha is reset to 0 before
            // animating to 1 over 300 ms.
            if (overlay.getVisibility() != View.VISIBLE) {
                overlay.setVisibility(View.VISIBLE);
                overlay.setAlpha(0.0f);
                overlay.animate().alpha(1.0f).setDuration(300).start();
                activity.handler.sendEmptyMessage(1);
            }
        }
    }
}
