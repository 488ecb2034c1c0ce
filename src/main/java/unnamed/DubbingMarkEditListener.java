/*
 * Handles edits and taps on the dubbing timeline's three tracks: main music, music and record. A
 * removal goes to the matching store (MusicMarkManager, MusicTimeline or RecordTimelineManager). A
 * change passes only the new mark to that store, and only when the view and both marks are
 * non-null. A tap on one mark sets its maximum duration from that store's free space after its
 * start and opens MusicEditActivity for a result. A tap on several overlapping marks shows an
 * OverlappedMarkListLayout popup, whose MarkPopupSelectListener then opens the mark that is
 * picked.
 */
package unnamed;

import android.content.Intent;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.ui.dubbing.MusicEditActivity;
import com.yixia.videomaster.ui.subtitle.OverlappedMarkListLayout;
import com.yixia.videomaster.widget.timeline.HighlightMarkView;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;

final class DubbingMarkEditListener implements MusicTrackMarkListener {

    final DubbingMusicFragment owner;

    DubbingMarkEditListener(DubbingMusicFragment owner1) {
        owner = owner1;
    }

    // 主音乐片段
    // ***********************************************************
    @Override
    public final void onMainMusicMarkRemoved(Mark mark) {
        MusicMarkManager.removeMark(mark);
    }

    @Override
    public final void onMainMusicMarkChanged(HighlightMarkView view, Mark mark, Mark newMark) {
        if (view != null && mark != null && newMark != null) {
            // On the main track a change calls splitMark with the new mark, while the other two
            // tracks call addMark.
            MusicMarkManager.splitMark(newMark);
        }
    }

    @Override
    public final void onMainMusicMarksClicked(List<Mark> marks) {
        // Nothing happens while getActivity() returns null.
        if (owner.getActivity() != null) {
            // A null or empty list does nothing.
            if (marks == null || marks.size() == 0) {
                // nothing
            } else if (marks.size() == 1) {
                // The cast requires each mark on this track to be a MusicMark; any other Mark type
                // throws ClassCastException.
                MusicMark mark = ((MusicMark) marks.get(0));
                // The limit is 100 times the free space that MusicMarkManager reports after the
                // mark's start, e.g. a free space of 2.5 gives 250.
                mark.setMaxDuration(MusicMarkManager.freeSpaceAfter(mark.getStart()) * 100.0f);
                Intent intent = MusicEditActivity.createIntent(owner.getActivity(), mark);
                // Every edit launch in these listeners uses request code 5.
                owner.startActivityForResult(intent, 5);
            } else {
                // With a null container, a tap on several marks does nothing.
                if (owner.container != null) {
                    // Each such tap replaces the fragment's markListLayout, so isTouchInMarkList
                    // always tests the latest list.
                    owner.markListLayout = new OverlappedMarkListLayout(owner.getContext());
                    owner.markListLayout.setMarks(marks);
                    owner.markListLayout.setListener(new MarkPopupSelectListener(owner));
                    // The list is anchored to the record button over black40; if a popup is
                    // already showing, showPopup only dismisses it and this list is not shown.
                    owner.showPopup(owner.timeline.getRecordButton(),
                            owner.markListLayout, owner.container, R.color.black40);
                }
            }
        }
    }
    // ***********************************************************


    // 音乐片段
    // ***********************************************************
    @Override
    public final void onMusicMarkRemoved(Mark mark) {
        MusicTimeline.removeMark(mark);
    }

    @Override
    public final void onMusicMarkChanged(HighlightMarkView view, Mark mark, Mark newMark) {
        if (view != null && mark != null && newMark != null) {
            MusicTimeline.addMark(newMark);
        }
    }

    @Override
    public final void onMusicMarksClicked(List<Mark> marks) {
        if (owner.getActivity() != null) {
            if (marks == null || marks.size() == 0) {
               // nothing
            } else if (marks.size() == 1) {
                MusicMark mark = ((MusicMark) marks.get(0));
                // Same as the main track, but the limit comes from MusicTimeline's remaining
                // duration, e.g. 1.5 gives 150.
                mark.setMaxDuration(MusicTimeline.getRemainingDuration(mark.getStart()) * 100.0f);
                Intent intent = MusicEditActivity.createIntent(owner.getActivity(), mark);
                owner.startActivityForResult(intent, 5);
            } else {
                if (owner.container != null) {
                    owner.markListLayout = new OverlappedMarkListLayout(owner.getContext());
                    owner.markListLayout.setMarks(marks);
                    owner.markListLayout.setListener(new MarkPopupSelectListener(owner));
                    owner.showPopup(owner.timeline.getRecordButton(),
                            owner.markListLayout, owner.container, R.color.black40);
                }
            }
        }
    }
    // ***********************************************************

    // 录音片段
    // ***********************************************************
    @Override
    public final void onRecordMarkRemoved(Mark mark) {
        RecordTimelineManager.removeMark(mark);
    }

    @Override
    public final void onRecordMarkChanged(HighlightMarkView view, Mark mark, Mark newMark) {
        if (view != null && mark != null && newMark != null) {
            RecordTimelineManager.addMark(newMark);
        }
    }

    @Override
    public final void onRecordMarksClicked(List<Mark> marks) {
        if (owner.getActivity() != null) {
            if (marks == null || marks.size() == 0) {
               // nothing
            } else if (marks.size() == 1) {
                MusicMark mark = ((MusicMark) marks.get(0));
                // Record marks take their limit from RecordTimelineManager's free space after the
                // start.
                mark.setMaxDuration(RecordTimelineManager.freeSpaceAfter(mark.getStart()) * 100.0f);
                Intent intent = MusicEditActivity.createIntent(owner.getActivity(), mark);
                owner.startActivityForResult(intent, 5);
            } else {
                if (owner.container != null) {
                    owner.markListLayout = new OverlappedMarkListLayout(owner.getContext());
                    owner.markListLayout.setMarks(marks);
                    owner.markListLayout.setListener(new MarkPopupSelectListener(owner));
                    owner.showPopup(owner.timeline.getRecordButton(),
                            owner.markListLayout, owner.container, R.color.black40);
                }
            }
        }
    }
    // ***********************************************************
}
