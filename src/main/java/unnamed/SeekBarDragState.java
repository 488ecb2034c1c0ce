package unnamed;

import android.graphics.Point;

import com.yixia.videomaster.widget.video.controller.node.VideoNodeSeekBar;

/**
 * 记录seekbar拖拽状态
 */
public final class SeekBarDragState {

	/**
	 * the dragged seek bar and last touch coordinates; touchPoint stays null until assigned.
	 */
	final VideoNodeSeekBar seekBar;
	public float touchX;
	public float touchY;
	public Point touchPoint;

	public SeekBarDragState(VideoNodeSeekBar seekBar) {
		this.seekBar = seekBar;
	}
}
