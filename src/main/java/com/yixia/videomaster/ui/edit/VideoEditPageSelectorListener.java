/*
 * Moves the edit pager to the chosen page and then sets which track add actions are enabled for
 * the current play position. Page 1 updates the primary panel's main-music, music and record
 * tracks. Page 2 updates the secondary panel's three tracks. Any other page only switches the
 * pager.
 */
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
     * Switches the edit pager to the selected page and then sets each track's enabled state from
     * the current play position.
     */
    public final void onSelected(final int page) {
        // If the pager fragment or its view pager is null, the call does nothing, not even the
        // page switch.
        if (this.activity.panelManager != null) {
            final EditPagerFragment panelManager = this.activity.panelManager;
            if (panelManager.viewPager != null) {
                panelManager.viewPager.setCurrentItem(page);
                // Play progress is scaled by 10 before the position checks, so a progress of 1.5
                // gives position 15.0.
                final float position = VideoEditManager.getCurrentPlayProgress() * 10.0f;
                // Enable each track's add action only where the current position allows it
                if (page == 1) {
                    if (panelManager.primaryPanel != null) {
                        // Each flag is the negation of its check, so a track is disabled wherever
                        // the check returns true.
                        panelManager.primaryPanel.setMainMusicTrackEnabled(!MusicMarkManager.isPositionFree(position));
                        panelManager.primaryPanel.setMusicTrackEnabled(!MusicTimeline.isNearEnd(position));
                        panelManager.primaryPanel.setRecordTrackEnabled(!RecordTimelineManager.isPositionFree(position));
                    }
                } else if (page == 2 && panelManager.secondaryPanel != null) {
                    panelManager.secondaryPanel.setFirstTrackEnabled(!ClipManager.isPositionFree(position));
                    panelManager.secondaryPanel.setSecondTrackEnabled(!SubtitleTimeline.isNearEnd(position));
                    panelManager.secondaryPanel.setThirdTrackEnabled(!VideoTimeline.isPositionFree(position));
                }
            }
        }
    }
}
