package unnamed;

import android.graphics.Point;

import com.yixia.videomaster.widget.video.controller.nodesurfaceview.VideoNodeSeekBar;

/**
 * 记录seekbar触摸状态
 */
public final class SeekBarTouchState {

	/**
	 * the touched seek bar and last touch coordinates; touchPoint stays null until assigned.
	 */
	final VideoNodeSeekBar seekBar;
	public float touchX;
	public float touchY;
	public Point touchPoint;

	public SeekBarTouchState(VideoNodeSeekBar seekBar) {
		this.seekBar = seekBar;
	}
}
