/*
 * Back handler for the subtitle editor: it releases playback, then writes the copies taken in
 * onCreate back to SubtitleTimeline, ClipManager and VideoTimeline and finishes, so every edit
 * made on the screen is undone.
 */
package com.yixia.videomaster.ui.subtitle;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditParam;

import unnamed.BackListener;
import unnamed.ClipManager;
import unnamed.VideoTimeline;
import unnamed.SubtitleTimeline;

final class SubtitleEditBackListener
    implements BackListener
{

    @Override
    public final void onBack()
    {
        VideoEditParam.setIsAppointPlay(false);
        VideoEditManager.renderDestroy();
        SubtitleTimeline.setMarks(activity.stickerMarks);
        ClipManager.setMarks(activity.movieMarks);
        VideoTimeline.setMarks(activity.effectMarks);
        activity.finish();
    }

    final SubtitleEditActivity activity;

    SubtitleEditBackListener(SubtitleEditActivity activity)
    {
        this.activity = activity;
    }
}
