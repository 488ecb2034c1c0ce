package unnamed;

import com.yixia.videomaster.widget.video.controller.nodesurfaceview.VideoNodeSeekBar;

/**
 * Callbacks for dragging a seek bar, given the bar and progress, and for seek changes.
 */
public interface SeekBarCallback {

    /**
     * 拖动进度条时
     */
    void onSeekBarProgress(VideoNodeSeekBar seekBar, int progress);

    void onSeekChanged(int progress, boolean fromUser);
}
