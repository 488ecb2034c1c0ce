package com.yixia.videomaster.ui.dubbing;

import android.view.View;

final class MusicSearchActivity$2 implements View.OnClickListener {
    final MusicSearchActivity activity;

    MusicSearchActivity$2(MusicSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Closes directly, without setting a result.
        this.activity.finish();
    }
}
