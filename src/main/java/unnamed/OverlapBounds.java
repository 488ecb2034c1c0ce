/*
 * Data holder for an origin and a destination Mark, the marks they overlap, a rectangle's four
 * edges and a track id; toString prints every field.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;

public final class OverlapBounds {
	public Mark originMark;
	public Mark destMark;
	public List<Mark> overlapped;
	public float left;
	public float top;
	public float right;
	public float bottom;
	public int trackId;

	@Override
 	public final String toString() {
		return "Bounds{" +
				"originMark=" + originMark +
				"destMark=" + destMark +
				"overlapped=" + overlapped +
				", left=" + left +
				", top=" + top +
				", right=" + right +
				", bottom=" + bottom +
				", trackId=" + trackId
				+ '}';
	}
}
