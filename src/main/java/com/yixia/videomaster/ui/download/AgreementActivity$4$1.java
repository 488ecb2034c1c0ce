package com.yixia.videomaster.ui.download;

import android.view.View;

/**
 * Hides the progress bar; it is posted 100 ms after the page reaches 100%, so the full bar stays
 * visible briefly.
 */
final class AgreementActivity$4$1 implements Runnable {
    final AgreementActivity$4 outer;

	AgreementActivity$4$1(AgreementActivity$4 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.activity.progressBar.setVisibility(View.INVISIBLE);
    }
}
