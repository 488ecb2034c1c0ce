/*
 * Handles the outcome of the project-save stream. On completion it records analytics events chosen
 * by how editing began, then starts the export to exportPath. Once the export reports its path, it
 * dismisses the save dialog and opens the share screen with that path and the activity's draft
 * name. On error it dismisses the same dialog and shows a failure toast instead. onNext ignores
 * the result.
 */
package com.yixia.videomaster.ui.edit;

import android.content.Intent;
import android.widget.Toast;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditTCAgent;
import com.yixia.videomaster.ui.share.ShareActivity;

import unnamed.ExportCallback;
import unnamed.SaveProjectDialog;
import unnamed.ResultSubscriber;

final class VideoEditSaveSubscriber extends ResultSubscriber {
    final VideoEditActivity activity;
    /**
     * Destination given to the export step; the share screen receives the path that the export
     * reports back.
     */
    final String exportPath;

    VideoEditSaveSubscriber(final VideoEditActivity activity, final String exportPath) {
        this.activity = activity;
        this.exportPath = exportPath;
    }

    public final void onNext(final Object result) {
        new StringBuilder("Thread: ").append(Thread.currentThread().getName());
    }

    public final void onCompleted() {
        // The capture count and duration event is recorded on every completion. The branches below
        // add events by source, checked in order: capture, then draft, then a new edit.
        VideoEditTCAgent.newInstance().setEditCaptureNumAndDurationTCAgent();
        if (this.activity.fromCapture) {
            VideoEditTCAgent.newInstance().setEditCaptureTCAgent();
            VideoEditTCAgent.newInstance().setVideoEditTranAndFilterTCAgent();
        }
        else if (this.activity.hasDraft) {
            VideoEditTCAgent.newInstance().setEditTwoCAgent();
            // Only the draft branch passes the activity's current draft to the event.
            VideoEditTCAgent.newInstance().setTwoVideoEditTranAndFilterTCAgent(this.activity.currentDraft);
        }
        else {
            VideoEditTCAgent.newInstance().setEditOneTCAgent();
            VideoEditTCAgent.newInstance().setVideoEditTranAndFilterTCAgent();
        }
        new StringBuilder("onCompleted, Thread: ").append(Thread.currentThread().getName());
        // The share screen opens from the export callback and not here, so it waits for the export
        // to finish.
        this.activity.filterHolder.startExport(this.exportPath, new ExportCallback() {
            @Override
            public final void onExported(final String exportedPath) {
                new StringBuilder("onExportFinished, Thread: ").append(Thread.currentThread().getName());
                // The FragmentManager lookup returns null if no fragment with this tag is
                // attached, and dismissal is then skipped.
                final SaveProjectDialog saveDialog = (SaveProjectDialog) activity.getSupportFragmentManager().findFragmentByTag("save_project_dialog");
                if (saveDialog != null) {
                    saveDialog.dismiss();
                }
                // draftName is the MD5 set when the draft was saved, so the share screen gets the
                // same identifier as the draft record.
                final Intent shareIntent = ShareActivity.newIntentWithThumbnail(activity.getApplicationContext(), exportedPath, activity.draftName);
                shareIntent.putExtra("enable_pop_anim", false);
                activity.startActivity(shareIntent);
            }
        });
    }

    /**
     * On error the stack trace is printed, the save dialog is dismissed and the user is told the
     * save failed. The share screen is not opened.
     */
    public final void onError(final Throwable t) {
        t.printStackTrace();
        // Uses the same tag lookup as the success path, so either outcome closes the dialog if it
        // is attached.
        final SaveProjectDialog saveDialog = (SaveProjectDialog) this.activity.getSupportFragmentManager().findFragmentByTag("save_project_dialog");
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
        Toast.makeText(this.activity.getApplicationContext(), R.string.save_project_failed, Toast.LENGTH_SHORT).show();
    }
}
