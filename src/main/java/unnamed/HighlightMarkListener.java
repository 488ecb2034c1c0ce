/*
 * Callbacks for dragging a highlight between two marks, and for selecting, changing and releasing
 * either one mark or a list of marks.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.HighlightMarkView;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;

public interface HighlightMarkListener
{
	void onHighlightDragStart(HighlightMarkView highlightMarkView, Mark leftMark, Mark rightMark);

	void onMarkSelected(Mark mark);
	void onMarksSelected(List<Mark> marks);

	void onHighlightDragMove(HighlightMarkView highlightMarkView, Mark rightMark, Mark leftMark);

	void onMarkChanged(Mark markToFocus);
	void onMarksChanged(List<Mark> marks);

	void onHighlightDragEnd(HighlightMarkView highlightMarkView, Mark originalMark, Mark newMark);

	void onMarkReleased(Mark focusedMark);
	void onMarksReleased(List<Mark> selectedMarks);
}
