package com.yixia.videomaster.data.splice;

import com.yixia.videoedit.VideoEditManager;

import java.util.ArrayList;

import unnamed.DensityUtils;
import unnamed.ScreenUtils;
import unnamed.TimelineFrame;

/**
 * data class for video timeline frame list
 */
public class TenSecsTimelineFrameList extends ArrayList<TimelineFrame> {
    private final static String TAG = TenSecsTimelineFrameList.class.getSimpleName();

    public static TenSecsTimelineFrameList list(float seekBarZoom) {
        return new TenSecsTimelineFrameList(seekBarZoom);
    }

    /**
     * Each thumbnail is 44dp times the zoom wide. maxCount is how many fit in the screen width
     * minus 30dp, and together they span 10 s, or all clips if together they are shorter.
     */
    public TenSecsTimelineFrameList(float seekBarZoom) {
        clear();
        float maxCount = (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(30.0f)) /
                (DensityUtils.dpToPx(44.0f) * seekBarZoom);
        float interval = 10.0f / maxCount;
        // The durations of all clips together feed the interval and the total thumbnail count.
        float clipRealDuration = 0;
        for (int i = 0; i < VideoEditManager.getClipNumbers(); i++) {
            clipRealDuration += VideoEditManager.getClipRealDuration(i);
        }
        if (clipRealDuration < 10.0f) {
            interval = clipRealDuration / maxCount;
        }
        // For example, with maxCount 8 and a 21 s duration, the interval is 1.25 s and
        // floatMaxCount is 16.8. That gives 16 full thumbnails and a decimal of 0.8.
        float floatMaxCount = clipRealDuration / interval;
        int intMaxCount = (int) floatMaxCount;
        float decimal = Math.abs(floatMaxCount - intMaxCount);
        new StringBuilder("Max count: ").append(intMaxCount).append(", decimal: ").append(decimal);
        int currentCount = 0;
        int clipNumbers = VideoEditManager.getClipNumbers();
        for (int i = 0; i < clipNumbers; i++) {
            float clipCutDuration = VideoEditManager.getClipRealDuration(i);
            String clipFilePath = VideoEditManager.getClipFilePath(i);
            int count = Math.round(clipCutDuration / interval);
            // The j <= count loop allows count + 1 thumbnails per clip. The check on intMaxCount
            // caps the total across all clips.
            for (int j = 0; j <= count; j++) {
                if (currentCount < intMaxCount) {
                    TimelineFrame frames = new TimelineFrame();
                    frames.path = clipFilePath;
                    // Time is in microseconds from the start of the clip (interval times the
                    // frame's place in its clip).
                    frames.timeUs = (long) (interval * j * 1e6f);
                    frames.size = (int)(DensityUtils.dpToPx(44.0f) * seekBarZoom);
                    add(frames);
                    currentCount++;
                }
            }
        }
        // trailing partial frame covering the fractional remainder
        String clipFilePath = VideoEditManager.getClipFilePath(clipNumbers - 1);
        // Uses the last clip's path, as its time lies near the last clip's end, and needs at least one clip. Its width is
        // scaled by the decimal, so a whole-number count yields a zero-width frame.
        TimelineFrame videoFrame = new TimelineFrame();
        videoFrame.path = clipFilePath;
        videoFrame.timeUs = (long) ((interval * currentCount
                - (clipRealDuration - VideoEditManager.getClipRealDuration(clipNumbers - 1))) * 1e6f);
        videoFrame.size = (int) (DensityUtils.dpToPx(44.0f) * decimal * seekBarZoom);
        add(videoFrame);
    }
}
