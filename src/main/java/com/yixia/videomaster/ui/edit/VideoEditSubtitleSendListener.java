/*
 * Commits the text typed in the input layout to the subtitle mark being edited when the send view
 * is clicked. The popup is hidden first in every case, and with no current mark nothing else
 * happens. Otherwise the text is sanitized and set as both text and title. The mark is then
 * written back through the store that matches its type, the timeline player is given the marks at
 * the current corrected play position, and the sticker panel's matching track and marks are
 * refreshed.
 */
package com.yixia.videomaster.ui.edit;

import android.view.View;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;

import unnamed.ClipManager;
import unnamed.NetworkUtils;
import unnamed.SubtitleTimeline;
import unnamed.TextSanitizer;
import unnamed.VideoTimeline;

final class VideoEditSubtitleSendListener implements View.OnClickListener {
    final VideoEditActivity activity;

    VideoEditSubtitleSendListener(final VideoEditActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View view) {
        this.activity.popupPanel.hidePanel();
        if (this.activity.currentMark != null) {
            // Sanitized once, and the same string is used for both the text and the title.
            final String text = TextSanitizer.sanitize(this.activity.inputLayout.editText.getText().toString());
            if (this.activity.currentMark instanceof MovieSubtitleMark) {
                ((MovieSubtitleMark)this.activity.currentMark).setText(text);
                ((MovieSubtitleMark)this.activity.currentMark).setTitle(text);
                // Movie subtitle marks are replaced through ClipManager, while sticker subtitle
                // marks below are updated through SubtitleTimeline.
                ClipManager.replaceMark((MovieSubtitleMark)this.activity.currentMark);
                if (this.activity.timelinePlayer == null) {
                    // Returning here also skips clearing the input field at the end, so the typed
                    // text stays in place when there is no timeline player.
                    return;
                }
                final float currentPlayCorrectionProgress = VideoEditManager.getCurrentPlayCorrectionProgress();
                // Marks at the corrected play position from the subtitle and video timelines are
                // merged and sent with a null mark, and the edited mark is selected by the next
                // call.
                this.activity.timelinePlayer.onMarksAddedWithSelection(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(currentPlayCorrectionProgress), VideoTimeline.findMarksAt(currentPlayCorrectionProgress)), true, false, null);
                this.activity.timelinePlayer.onSubtitleSelected(this.activity.currentMark, true);
                if (this.activity.stickerPanel != null) {
                    // The track toggle is based on the mark's start, not on the current play
                    // position.
                    this.activity.stickerPanel.setFirstTrackEnabled(!ClipManager.isPositionFree(this.activity.currentMark.getStart()));
                    this.activity.stickerPanel.refreshMovieMarks();
                }
            }
            else if (this.activity.currentMark instanceof StickerSubtitleMark) {
                ((StickerSubtitleMark)this.activity.currentMark).setText(text);
                ((StickerSubtitleMark)this.activity.currentMark).setTitle(text);
                SubtitleTimeline.updateMark((StickerSubtitleMark)this.activity.currentMark);
                if (this.activity.timelinePlayer == null) {
                    return;
                }
                final float currentPlayCorrectionProgress = VideoEditManager.getCurrentPlayCorrectionProgress();
                // Unlike the movie-subtitle branch, the edited mark is passed straight to
                // onMarksAddedWithSelection instead of being selected afterwards.
                this.activity.timelinePlayer.onMarksAddedWithSelection(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(currentPlayCorrectionProgress), VideoTimeline.findMarksAt(currentPlayCorrectionProgress)), true, true, this.activity.currentMark);
                if (this.activity.stickerPanel != null) {
                    // The second track stays enabled unless the mark's start is near the end of
                    // the subtitle timeline.
                    this.activity.stickerPanel.setSecondTrackEnabled(SubtitleTimeline.isNearEnd(this.activity.currentMark.getStart()) ? false : true);
                    this.activity.stickerPanel.refreshStickerMarks();
                }
            }
            // Reached for any current mark except the two early returns, including a mark of
            // neither subtitle type.
            this.activity.inputLayout.editText.setText("");
        }
    }
}
