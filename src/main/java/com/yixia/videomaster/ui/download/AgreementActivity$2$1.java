package com.yixia.videomaster.ui.download;

/**
 * Finishes the agreement screen once the delay posted by the agree handler has passed.
 */
final class AgreementActivity$2$1 implements Runnable {
    final AgreementActivity$2 outer;

	AgreementActivity$2$1(AgreementActivity$2 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.activity.finish();
    }
}
