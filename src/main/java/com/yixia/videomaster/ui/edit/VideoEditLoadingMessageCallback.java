/*
 * Sets the loading dialog's message once the dialog reports it was created. The text comes from
 * the app's string resources, read through the activity's application context.
 */
package com.yixia.videomaster.ui.edit;

import com.yixia.videomaster.R;

import unnamed.DialogCallback;
import unnamed.LoadingDialogFragment;

final class VideoEditLoadingMessageCallback implements DialogCallback {
    final VideoEditActivity activity;
    final LoadingDialogFragment dialog;

    VideoEditLoadingMessageCallback(final VideoEditActivity activity, final LoadingDialogFragment dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onCreated() {
        this.dialog.setMessage(this.activity.getApplicationContext().getString(R.string.video_edit_activity_59));
    }
}
