package com.yixia.videomaster.ui.dubbing;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.VideoEditParam;

import unnamed.ExitConfirmCallback;
import unnamed.MusicMarkManager;
import unnamed.MusicTimeline;
import unnamed.RecordTimelineManager;

/**
 * On confirmed exit, writes the edited mark back to its store and to the edit engine, then closes.
 */
final class MusicEditActivity$1 implements ExitConfirmCallback {
    final MusicEditActivity activity;

    MusicEditActivity$1(MusicEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        float duration = this.activity.mark.getTrimOut() - this.activity.mark.getTrimIn();
        // The end is the start plus the trimmed length times ten. For trim 1.0 to 4.5 and start
        // 20, the end is 55.
        this.activity.mark.setEnd((duration * 10.0F) + this.activity.mark.getStart());
        VideoEditParam.setIsAppointPlay(false);
        // The music type picks the store to update. Any other type updates no store but still
        // reaches the engine.
        if (this.activity.mark.getMusicType() == 0) {
            MusicMarkManager.replaceMark(this.activity.mark);
        } else if (this.activity.mark.getMusicType() == 1) {
            MusicTimeline.updateMark(this.activity.mark);
        } else if (this.activity.mark.getMusicType() == 2) {
            RecordTimelineManager.replaceMark(this.activity.mark);
        }
        VideoEditManager.changeBGMusicTrimIn(this.activity.mark.getMusicId(), this.activity.mark.getTrimIn());
        VideoEditManager.changeBGMusicTrimOut(this.activity.mark.getMusicId(), this.activity.mark.getTrimOut());
        VideoEditManager.setBGMusicVolume(this.activity.mark.getMusicId(), this.activity.mark.getVolume());

        VideoEditManager.setBGMusicFadeInOut(this.activity.mark.getMusicId(), true, this.activity.mark.getFadeInTime(), this.activity.mark.getFadeOutTime());

        // Rendering is torn down before the activity finishes.
        VideoEditManager.renderDestroy();
        this.activity.finish();
    }
}
