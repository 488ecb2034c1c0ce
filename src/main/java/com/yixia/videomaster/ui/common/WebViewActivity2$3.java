package com.yixia.videomaster.ui.common;

import unnamed.DismissCallback;

/**
 * Dismissing the screen finishes it with the same transition used by the back button.
 */
final class WebViewActivity2$3 implements DismissCallback {
    final WebViewActivity2 activity;

    WebViewActivity2$3(WebViewActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        this.activity.finish();
        this.activity.overridePendingTransition(2131034140, 2131034144);
    }
}
