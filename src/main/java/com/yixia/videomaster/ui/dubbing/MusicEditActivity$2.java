package com.yixia.videomaster.ui.dubbing;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditParam;

import java.io.File;

import unnamed.BackListener;
import unnamed.StoragePaths;
import unnamed.MusicMarkManager;
import unnamed.MusicTimeline;
import unnamed.RecordTimelineManager;

/**
 * Back discards this music: it is removed from the engine and from the store matching its type.
 */
final class MusicEditActivity$2 implements BackListener {
    final MusicEditActivity activity;

    MusicEditActivity$2(MusicEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBack() {
        VideoEditParam.setIsAppointPlay(false);
        VideoEditManager.deleteBGMusic(this.activity.mark.getMusicId());
        if (this.activity.mark.getMusicType() == 0) {
            MusicMarkManager.removeMark(this.activity.mark);
        } else if (this.activity.mark.getMusicType() == 1) {
            MusicTimeline.removeMark(this.activity.mark);
        } else if (this.activity.mark.getMusicType() == 2) {
            RecordTimelineManager.removeMark(this.activity.mark);
            // Only type 2 also deletes the files at the mark's path, recursively.
            StoragePaths.deleteRecursively(new File(this.activity.mark.getPath()));
        }
        VideoEditManager.renderDestroy();
        this.activity.finish();
    }
}
