/*
 * Builds a row of timeline thumbnail frames, one per 1.2 of sequence time, reading each clip's
 * range, file path and trim-in from VideoEditManager. Frames are taken clip by clip, and a running
 * count is checked against a total derived from the whole sequence duration. This lets the final
 * frame be narrower to show the leftover fraction.
 */
package com.yixia.videomaster.data;

import com.yixia.videoedit.VideoEditManager;

import java.util.ArrayList;

import unnamed.DensityUtils;
import unnamed.TimelineFrame;

public class TimelineFrameList extends ArrayList<TimelineFrame> {
  private static final String TAG = TimelineFrameList.class.getSimpleName();

  public static TimelineFrameList list() {
    return new TimelineFrameList();
  }

  public TimelineFrameList() {
    // We have to know how much frames we need according to the total duration.
    final float duration = VideoEditManager.getSequenceDuration();
    // maxCount rounds the ratio up. For example, a duration of 3.0 gives a ratio of 2.5, a
    // maxCount of 3 and a decimal of 0.5.
    final float ratio = duration / 1.2F;

    int maxCount = (int) ratio;
    final float decimal = ratio - maxCount;

    if (decimal > 0) {
      ++maxCount;
    }

    new StringBuilder("Max count: ").append(maxCount).append(", decimal: ").append(decimal);

    int preIndex = 0;
    final int clipCount = VideoEditManager.getClipNumbers();
    TimelineFrame timelineFrame;
    for (int i = 0; i < clipCount; i++) {
      final float clipDuration =
          VideoEditManager.getClipSequenceOut(i) - VideoEditManager.getClipSequenceIn(i);
      final String path = VideoEditManager.getClipFilePath(i);
      int index = 0;
      final int count = Math.round(clipDuration / 1.2F);
      for (int j = 0; j <= count; ++j) {
        // Once the running count reaches the last slot, earlier clips stop adding frames. Only the
        // last clip then adds one final frame, sized 45dp times decimal, or 1 when that rounds to
        // zero. A single 3.0 clip thus gives frames at 0, 1.2 and 2.4, the last half width.
        if (preIndex == maxCount - 1) {
          if (i < VideoEditManager.getClipNumbers() - 1) {
            break;
          }
          timelineFrame = new TimelineFrame();
          final int size = Math.round(DensityUtils.dpToPx(45.0F) * decimal);
          timelineFrame.path = path;
          // Time in microseconds: index steps of 1200000 plus the clip's trim-in multiplied by
          // 1000000.
          timelineFrame.timeUs = (long) (index * 1200000
                  + VideoEditManager.getClipTrimIn(i) * 1000000);
          timelineFrame.size = (size == 0 ? 1.0f : size);
          add(timelineFrame);
          break;
        }
        timelineFrame = new TimelineFrame();
        timelineFrame.path = path;
        timelineFrame.timeUs = (long) (index * 1200000
                + VideoEditManager.getClipTrimIn(i) * 1000000);
        timelineFrame.size = (int) DensityUtils.dpToPx(45.0F);
        add(timelineFrame);
        ++index;
        ++preIndex;
      }
    }
  }
}
