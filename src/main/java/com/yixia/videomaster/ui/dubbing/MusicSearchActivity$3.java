package com.yixia.videomaster.ui.dubbing;

import android.content.Intent;

import unnamed.BackListener;
import unnamed.MusicMarkManager;

final class MusicSearchActivity$3 implements BackListener {
    final MusicSearchActivity activity;

    MusicSearchActivity$3(MusicSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBack() {
        // Whatever its music type, the mark is removed only from MusicMarkManager.
        if (this.activity.mark != null) {
            MusicMarkManager.removeMark(this.activity.mark);
        }
        Intent intent = new Intent();
        intent.putExtra("music", this.activity.result);
        // Returns the last chosen result (null if none) with result code 0, which is
        // RESULT_CANCELED.
        this.activity.setResult(0, intent);
        this.activity.finish();
    }
}
