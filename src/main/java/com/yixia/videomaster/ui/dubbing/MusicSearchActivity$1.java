package com.yixia.videomaster.ui.dubbing;

import android.view.View;

final class MusicSearchActivity$1 implements View.OnClickListener {
    final MusicSearchActivity activity;

    MusicSearchActivity$1(MusicSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The text returned by bindListener becomes the search query.
        this.activity.fragment.search(this.activity.searchView.bindListener(this.activity));
    }
}
