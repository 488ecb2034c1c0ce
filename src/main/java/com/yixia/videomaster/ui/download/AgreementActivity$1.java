package com.yixia.videomaster.ui.download;

import android.view.View;

/**
 * Back button: closes the agreement screen without storing agreement.
 */
final class AgreementActivity$1 implements View.OnClickListener {
    final AgreementActivity activity;
    
    AgreementActivity$1(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
