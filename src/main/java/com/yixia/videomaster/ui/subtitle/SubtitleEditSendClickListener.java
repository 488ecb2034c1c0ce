/*
 * Handles the send button of the subtitle input. It hides the panel, then reads and sanitizes the
 * typed text and keeps it in editText. It writes the text to stickerMark or movieMark, chosen by
 * selectedMark's type. A sticker edit is stored with SubtitleTimeline.updateMark, and the marks at
 * the current progress are added back with stickerMark selected. A movie edit is marked selected,
 * stored with ClipManager.replaceMark and reselected on the timeline. If neither field matches, no
 * mark changes, but the text is still kept and the input is cleared.
 */
package com.yixia.videomaster.ui.subtitle;

import android.view.View;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;

import unnamed.ClipManager;
import unnamed.VideoTimeline;
import unnamed.NetworkUtils;
import unnamed.SubtitleTimeline;
import unnamed.TextSanitizer;

final class SubtitleEditSendClickListener
    implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View view)
    {
        activity.popupPanel.hidePanel();
        activity.editText = activity.inputLayout.editText.getText().toString();
        activity.editText = TextSanitizer.sanitize(activity.editText);
        // Both tests are needed: the field must be set, and selectedMark must say which kind of
        // subtitle the input was opened for.
        if (activity.stickerMark != null && (activity.selectedMark instanceof StickerSubtitleMark))
        {
            activity.stickerMark.setText(activity.editText);
            activity.stickerMark.setTitle(activity.editText);
            SubtitleTimeline.updateMark(activity.stickerMark);
            if (activity.timelineView != null)
            {
                // Sticker marks are cleared first, so the re-added list does not duplicate the
                // ones already shown.
                activity.timelineView.onClearStickerMarks();
                float progress = VideoEditManager.getCurrentPlayCorrectionProgress();
                activity.timelineView.onMarksAddedWithSelection(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(progress), VideoTimeline.findMarksAt(progress)), true, true, activity.stickerMark);
            }
        } else
        if (activity.movieMark != null && (activity.selectedMark instanceof MovieSubtitleMark))
        {
            activity.movieMark.setText(activity.editText);
            activity.movieMark.setTitle(activity.editText);
            activity.movieMark.setSelected(true);
            ClipManager.replaceMark(activity.movieMark);
            if (activity.timelineView != null)
            {
                activity.timelineView.onSubtitleSelected(activity.movieMark, true);
            }
        }
        // The field is emptied in every case, so the next opening starts from the text loaded for
        // that mark.
        activity.inputLayout.editText.setText("");
    }

    final SubtitleEditActivity activity;

    SubtitleEditSendClickListener(SubtitleEditActivity activity)
    {
        this.activity = activity;
    }
}
