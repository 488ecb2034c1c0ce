/*
 * Handles a pick from the overlapping-marks popup: it closes the popup, then opens
 * MusicEditActivity for the chosen mark with request code 5.
 */
package unnamed;

import android.content.Intent;

import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.ui.dubbing.MusicEditActivity;
import com.yixia.videomaster.widget.timeline.Mark;

final class MarkPopupSelectListener implements OnMarkClickListener {

    final DubbingMusicFragment owner;

    MarkPopupSelectListener(DubbingMusicFragment owner1) {
        owner = owner1;
    }

    @Override
    public final void onMarkClick(Mark mark1) {
        owner.dismissPopup();
        // A null mark or a detached fragment only closes the popup.
        if (mark1 != null && owner.getActivity() != null) {
            MusicMark mark = (MusicMark) mark1;
            // The limit uses RecordTimelineManager's free space whichever track the mark came
            // from, e.g. 1.2 gives 120.
            mark.setMaxDuration(RecordTimelineManager.freeSpaceAfter(mark.getStart()) * 100.0f);
            Intent intent = MusicEditActivity.createIntent(owner.getActivity(), mark);
            owner.startActivityForResult(intent, 5);
        }
    }
}
