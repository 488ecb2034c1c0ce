/*
 * Reacts to timeline highlight events. Single-mark events and drag phases update the ClipManager,
 * SubtitleTimeline and VideoTimeline stores, and each drag phase also redraws the dragged view.
 * List events open an editor when the list holds one mark and otherwise show the overlap popup
 * anchored at the timeline's anchor view.
 */
package unnamed;

import android.content.Intent;

import com.yixia.videomaster.ui.sticker.StickerEditActivity;
import com.yixia.videomaster.ui.subtitle.SubtitleEditActivity;
import com.yixia.videomaster.widget.timeline.HighlightMarkView;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;

final class TimelineActionListener implements HighlightMarkListener {
    final SubtitleTimelineFragment fragment;

    TimelineActionListener(SubtitleTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMarkSelected(Mark mark) {
        ClipManager.addMark(mark);
    }

    @Override
    public void onMarksChanged(List<Mark> marks) {
        // Returns early when the fragment is detached, the activity has no intent, or the list is
        // null or empty, so the branches below can read marks.get(0).
        if (fragment.getActivity() == null || fragment.getActivity().getIntent() == null
                || marks == null || marks.size() == 0) {
            return;
        }

        // Exactly one mark opens StickerEditActivity for its id; two or more, for example three
        // overlapping marks, go to the popup so one can be picked.
        if (marks.size() == 1) {
            Intent data = StickerEditActivity.createIntent(fragment.getContext(), marks.get(0)
                    .getId());
            fragment.getActivity().startActivity(data);

        } else {
            fragment.showOverlappedMarks(fragment.timelineLayout.getAnchorView(), marks);
        }
    }

    @Override
    public void onMarkReleased(Mark mark) {
        VideoTimeline.removeMark(mark);
    }

    @Override
    public void onMarkChanged(Mark mark) {
        SubtitleTimeline.removeMark(mark);
    }

    @Override
    public void onHighlightDragStart(HighlightMarkView view, Mark from, Mark to) {
        // Every drag phase needs the view and both marks; the view is redrawn and only the target
        // mark is acted on: removed from ClipManager at start, added to SubtitleTimeline on move,
        // added to VideoTimeline at end.
        if (view != null && from != null && to != null) {
            view.invalidate();
            ClipManager.removeMark(to);
        }
    }

    @Override
    public void onHighlightDragMove(HighlightMarkView view, Mark from, Mark to) {
        if (view != null && from != null && to != null) {
            view.invalidate();
            SubtitleTimeline.addMark(to);
        }
    }

    @Override
    public void onHighlightDragEnd(HighlightMarkView view, Mark from, Mark to) {
        if (view != null && from != null && to != null) {
            view.invalidate();
            VideoTimeline.addMark(to);
        }
    }

    @Override
    public void onMarksSelected(List<Mark> marks) {

        if (fragment.getActivity() == null || fragment.getActivity().getIntent() == null
                || marks == null || marks.size() == 0) {
            return;
        }

        // Same guard and split as onMarksChanged, but a single mark opens SubtitleEditActivity
        // instead.
        if (marks.size() == 1) {
            Intent data = SubtitleEditActivity.createIntent(fragment.getContext(), marks
                    .get(0).getId());
            fragment.getActivity().startActivity(data);

        } else {
            fragment.showOverlappedMarks(fragment.timelineLayout.getAnchorView(), marks);
        }
    }

    @Override
    public void onMarksReleased(List<Mark> marks) {
        if (fragment.getActivity() == null || fragment.getActivity().getIntent() == null
                || marks == null || marks.size() == 0) {
            return;
        }

        // As in onMarksChanged, one mark opens StickerEditActivity and several open the popup.
        if (marks.size() == 1) {
            Intent data = StickerEditActivity.createIntent(fragment.getContext(), marks.get(0)
                    .getId());
            fragment.getActivity().startActivity(data);

        } else {
            fragment.showOverlappedMarks(fragment.timelineLayout.getAnchorView(), marks);
        }
    }
}
