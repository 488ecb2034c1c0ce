package com.yixia.videomaster.ui.edit;

import com.yixia.videomaster.data.sticker.MovieSubtitleMark;

import unnamed.TimelineStartListener;

final class VideoEditInputDismissListener implements TimelineStartListener {
    final VideoEditActivity activity;

    VideoEditInputDismissListener(final VideoEditActivity activity) {
        this.activity = activity;
    }

    /**
     * If the popup is still shown, the entry is discarded. The system UI is refreshed either way.
     */
    public final void onTimelineStarted() {
        if (!this.activity.popupPanel.isPanelHidden()) {
            this.activity.popupPanel.hidePanel();
            this.activity.inputLayout.editText.setText("");
            if (this.activity.currentMark instanceof MovieSubtitleMark && this.activity.stickerPanel != null) {
                // Only movie subtitles need their first track refreshed here.
                this.activity.stickerPanel.refreshMovieMarks();
            }
        }
        this.activity.updateSystemUi();
    }
}
