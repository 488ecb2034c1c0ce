/*
 * Applies a new speed from the speed page. It forwards the shared trim divided by the new speed to
 * the trim listener, rescales the cut page's range bar, and stores the new speed last.
 */
package unnamed;

import com.yixia.videomaster.widget.videoedit.VideoEditCutLayout;

final class SpeedChangeCallback implements OnSpeedChangeListener {
    final VideoEditPagerAdapter outer;

    SpeedChangeCallback(VideoEditPagerAdapter adapter) {
        this.outer = adapter;
    }

    @Override
    public final void onSpeedChanged(float speed) {
        new StringBuilder("video_speedframe=").append(speed).append("Speed=").append(VideoEditTabFragment.speed);
        new StringBuilder("video_speedmStartTime=").append(VideoEditTabFragment.trimStart)
                .append("mEndTime=").append(VideoEditTabFragment.trimEnd);
        // A negative start is clamped to 0 before it is forwarded.
        if (VideoEditTabFragment.trimStart < 0) {
            VideoEditTabFragment.trimStart = 0;
        }
        this.outer.fragment.trimListener.onTrimChanged(VideoEditTabFragment.trimStart / speed, VideoEditTabFragment.trimEnd / speed, 0, false);
        VideoEditCutLayout cutLayout = this.outer.fragment.cutLayout;
        new StringBuilder("mStartDelTime-").append(cutLayout.startDelTime)
                .append(" mEndDelTime-").append(cutLayout.endDelTime)
                .append("setVideoEditSpeed=").append(cutLayout.speed);
        cutLayout.speed = speed;
        // Example: realDuration 10000 and delete times 2000 and 6000 at speed 2 give a bar from 0
        // to 5000 with 1000 to 3000 selected.
        cutLayout.rangeSeekBar.setValues(Integer.valueOf(0), Float.valueOf(cutLayout.realDuration / speed));
        cutLayout.rangeSeekBar.setSelectedMin(Float.valueOf(cutLayout.startDelTime / speed));
        cutLayout.rangeSeekBar.setSelectedMax(cutLayout.endDelTime / speed);
        // Until this line VideoEditTabFragment.speed still holds the previous value, so anything
        // the trim listener reads from it during the call above sees the old speed.
        VideoEditTabFragment.speed = speed;
    }
}
