package com.yixia.videomaster.ui.edit;

import unnamed.EffectPanel;

/**
 * Runs when a panel is ready. Each callback stores that panel on the activity, refreshes its
 * timeline and three tracks, and restores the saved scroll position.
 */
final class VideoEditActivity$11 implements EffectPanel {
    final VideoEditActivity activity;
    final int position;
    final float offset;

    VideoEditActivity$11(final VideoEditActivity activity, final int position, final float offset) {
        this.activity = activity;
        this.position = position;
        this.offset = offset;
    }

    public final void onStickerPanelReady() {
        // The field is assigned even when null, so a missing panel clears the earlier reference.
        this.activity.stickerPanel = this.activity.panelManager.secondaryPanel;
        if (this.activity.stickerPanel != null) {
            this.activity.stickerPanel.refreshTimeline();
            this.activity.stickerPanel.refreshFirstTrack();
            this.activity.stickerPanel.refreshSecondTrack();
            this.activity.stickerPanel.refreshThirdTrack();
            this.activity.stickerPanel.scrollTo(this.position, this.offset);
        }
    }

    public final void onMusicPanelReady() {
        this.activity.musicPanel = this.activity.panelManager.primaryPanel;
        if (this.activity.musicPanel != null) {
            this.activity.musicPanel.refreshTimeline();
            this.activity.musicPanel.refreshFirstTrack();
            this.activity.musicPanel.refreshSecondTrack();
            this.activity.musicPanel.refreshThirdTrack();
            this.activity.musicPanel.scrollTo(this.position, this.offset);
        }
    }
}
