/*
 * Reacts to a RecordLayout's progress. Each mark update and the finish reload the record track
 * from RecordTimelineManager, and start and finish turn the host's recording state on and off.
 * Finish also leaves record mode, restores the idle button drawable and closes the recorder popup.
 */
package unnamed;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.music.MusicMark;

final class DubbingRecordStateCallback implements RecordProgressListener {

    final DubbingRecordStartCallback owner;

    DubbingRecordStateCallback(DubbingRecordStartCallback owner1) {
        owner = owner1;
    }

    @Override
    public final void onRecordMarkUpdated() {
        if (owner.owner.timeline != null) {
            owner.owner.timeline.setRecordMarks(RecordTimelineManager.getMarks());
        }
    }

    @Override
    public final void onRecordStarted() {
        DubbingRecordControl control = owner.owner.recordControlListener;
        MusicMark mark = owner.owner.selectedMark;
        control.setRecording(true);
    }


    // 录音结束，恢复界面
    @Override
    public final void onRecordFinished() {
        owner.owner.timeline.setRecordMarks(RecordTimelineManager.getMarks());
        owner.owner.recordControlListener.setRecordMode(false);
        owner.owner.recordControlListener.setRecording(false);
        owner.owner.timeline.setRecordButtonDrawable(R.drawable.music_timeline_left2);

        // dismissPopup closes whatever popupDialog holds, which here is the recorder.
        owner.owner.dismissPopup();
    }
}
