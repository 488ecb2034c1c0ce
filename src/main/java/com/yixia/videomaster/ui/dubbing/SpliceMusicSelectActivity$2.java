package com.yixia.videomaster.ui.dubbing;

import android.app.Activity;
import android.content.Intent;

import unnamed.DismissCallback;
import unnamed.MusicMarkManager;

/**
 * On dismiss, removes a type 0 mark the same way back does, then closes with RESULT_CANCELED.
 */
final class SpliceMusicSelectActivity$2 implements DismissCallback {
    final SpliceMusicSelectActivity activity;

	SpliceMusicSelectActivity$2(SpliceMusicSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        if (activity.destMark != null && activity.destMark.getMusicType() == 0) {
            MusicMarkManager.removeMark(activity.destMark);
        }

        Intent intent = new Intent();
        intent.putExtra("music", activity.selectedMusic);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
