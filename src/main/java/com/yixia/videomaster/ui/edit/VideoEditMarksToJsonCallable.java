/*
 * Snapshots the editor's marks as project JSON. Six mark lists are assigned to ProjectInfo's
 * static fields, and toJson serialises them. The static fields are overwritten on each call. The
 * activity reference is held but not used.
 */
package com.yixia.videomaster.ui.edit;

import com.yixia.videomaster.data.drafts.ProjectInfo;

import java.util.List;
import java.util.concurrent.Callable;

import unnamed.ClipManager;
import unnamed.MusicMarkManager;
import unnamed.RecordTimelineManager;
import unnamed.MusicTimeline;
import unnamed.VideoTimeline;
import unnamed.SubtitleTimeline;

final class VideoEditMarksToJsonCallable implements Callable {
    final VideoEditActivity activity;

    VideoEditMarksToJsonCallable(final VideoEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies every timeline's marks into ProjectInfo's static lists and returns the JSON built
     * from them.
     */
    public final Object call() throws Exception {
        // Selections are cleared before the marks are copied out.
        SubtitleTimeline.clearSelection();
        VideoTimeline.clearSelection();
        ProjectInfo.sStickerSubtitleList = (List) SubtitleTimeline.getMarks();
        ProjectInfo.sMovieSubtitleList = (List) ClipManager.getMarks();
        ProjectInfo.sBackgroundMusicList = (List) MusicMarkManager.getMarks();
        ProjectInfo.sStaticStickerList = (List) VideoTimeline.getMarks();
        ProjectInfo.sSoundEffectList = (List) MusicTimeline.getMarks();
        ProjectInfo.sRecordList = (List) RecordTimelineManager.getMarks();
        // toJson must run after all six assignments, and the JSON it builds is the value this
        // callable returns.
        return ProjectInfo.toJson();
    }
}
