package com.yixia.videomaster.ui.download;

import android.view.View;

/**
 * Retry button: reloads the URL that failed and shows the web view again in place of the error
 * layout.
 */
final class AgreementActivity$3$1 implements View.OnClickListener {
    final AgreementActivity$3 outer;
    final String url;

	AgreementActivity$3$1(AgreementActivity$3 outer, String url) {
        this.outer = outer;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        outer.webView.loadUrl(this.url);
        outer.webView.setVisibility(View.VISIBLE);
		outer.contentView.setVisibility(View.GONE);
    }
}
