package com.yixia.videomaster.ui.dubbing;

import android.os.Bundle;

import unnamed.AlertDialogFragment;
import unnamed.OnBundleListener;
import unnamed.UserSession;

final class MusicEditActivity$3 implements OnBundleListener {
    final MusicEditActivity activity;
    final AlertDialogFragment dialog;

    MusicEditActivity$3(MusicEditActivity activity, AlertDialogFragment alertDialog) {
        this.activity = activity;
        dialog = alertDialog;
    }

    @Override
    public final void onBundleReady(Bundle arguments) {
        // Storing true means onStart2 will not show the fade tip again.
        UserSession.put("SHARED_MUSIC_FADE_KEY", Boolean.valueOf(true));
        this.dialog.dismiss();
    }
}
