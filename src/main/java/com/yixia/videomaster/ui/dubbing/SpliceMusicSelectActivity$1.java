package com.yixia.videomaster.ui.dubbing;

import android.view.View;

import unnamed.MusicTypeWindow;

/**
 * Tapping the toolbar title opens the type window anchored to it, with the current tab
 * preselected.
 */
final class SpliceMusicSelectActivity$1 implements View.OnClickListener {
    final SpliceMusicSelectActivity activity;

	SpliceMusicSelectActivity$1(SpliceMusicSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		MusicTypeWindow multipleWindow = new MusicTypeWindow(activity);
		multipleWindow.show(activity.getTitleView());
		multipleWindow.setSelectedType(this.activity.selectedType);
	}
}
