/*
 * Handles the ready callbacks for the two edit panels. Each callback stores its panel on the
 * activity, then redraws the panel's scales and marks, and then scrolls it to the position and
 * offset given at construction. The sticker callback takes the pager fragment's secondary panel
 * and the music callback takes its primary panel, so panelManager must be non-null when either one
 * runs.
 */
package com.yixia.videomaster.ui.edit;

import unnamed.PanelReadyListener;

final class VideoEditPanelReadyCallback implements PanelReadyListener {
    final VideoEditActivity activity;
    /**
     * Position and offset are fixed when the callback is built and passed unchanged to the panel's
     * scroll call.
     */
    final int position;
    final float offset;

    VideoEditPanelReadyCallback(final VideoEditActivity activity, final int position, final float offset) {
        this.activity = activity;
        this.position = position;
        this.offset = offset;
    }

    public final void onStickerPanelReady() {
        // The activity field is assigned even when the panel is null, so a missing panel clears
        // any earlier reference.
        this.activity.stickerPanel = this.activity.panelManager.secondaryPanel;
        if (this.activity.stickerPanel != null) {
            this.activity.stickerPanel.refreshScales();
            this.activity.stickerPanel.refreshMovieMarks();
            this.activity.stickerPanel.refreshStickerMarks();
            this.activity.stickerPanel.refreshStaticMarks();
            // Scrolling runs only after the scales and all three kinds of marks have been
            // refreshed.
            this.activity.stickerPanel.onScroll(this.position, this.offset);
        }
    }

    public final void onMusicPanelReady() {
        this.activity.musicPanel = this.activity.panelManager.primaryPanel;
        if (this.activity.musicPanel != null) {
            this.activity.musicPanel.updateScales();
            this.activity.musicPanel.refreshMainMusicMarks();
            this.activity.musicPanel.refreshMusicMarks();
            this.activity.musicPanel.refreshRecordMarks();
            this.activity.musicPanel.scrollTracksTo(this.position, this.offset);
        }
    }
}
