package com.yixia.videomaster.ui.edit;

import com.yixia.videoedit.VideoEditManager;

import unnamed.ClipManager;
import unnamed.EditPagerFragment;
import unnamed.MusicMarkManager;
import unnamed.MusicTimeline;
import unnamed.RecordTimelineManager;
import unnamed.SelectorListener;
import unnamed.SubtitleTimeline;
import unnamed.VideoTimeline;

final class VideoEditPageSelectorListener implements SelectorListener {
    final VideoEditActivity activity;

    VideoEditPageSelectorListener(final VideoEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Switches the edit pager to page n and then sets each track's enabled state from the current
     * play position.
     */
    public final void onSelected(final int n) {
        // If the manager or its pager is null, nothing happens, not even the page switch.
        if (this.activity.panelManager != null) {
            final EditPagerFragment panelManager = this.activity.panelManager;
            if (panelManager.viewPager != null) {
                panelManager.viewPager.setCurrentItem(n);
                // Play progress is scaled by 10 before the track checks, so a progress of 2.5
                // becomes 25.0.
                final float n2 = VideoEditManager.getCurrentPlayProgress() * 10.0f;
                // Enable each track's add action only where the current position allows it
                if (n == 1) {
                    if (panelManager.primaryPanel != null) {
                        panelManager.primaryPanel.setMainMusicTrackEnabled(!MusicMarkManager.isPositionFree(n2));
                        panelManager.primaryPanel.setMusicTrackEnabled(!MusicTimeline.isNearEnd(n2));
                        panelManager.primaryPanel.setRecordTrackEnabled(!RecordTimelineManager.isPositionFree(n2));
                    }
                } else if (n == 2 && panelManager.secondaryPanel != null) {
                    panelManager.secondaryPanel.setFirstTrackEnabled(!ClipManager.isPositionFree(n2));
                    panelManager.secondaryPanel.setSecondTrackEnabled(!SubtitleTimeline.isNearEnd(n2));
                    panelManager.secondaryPanel.setThirdTrackEnabled(!VideoTimeline.isPositionFree(n2));
                }
            }
        }
    }
}
