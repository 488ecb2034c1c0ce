/*
 * Builds lists of formatted time labels, one label per 100 units passed to TimeFormatter. The
 * durations come from VideoEditManager: the no-argument form covers the whole sequence, while the
 * two-argument form sums the ranges of a span of clips.
 */
package com.yixia.videomaster.data;

import android.util.Log;

import com.yixia.videoedit.VideoEditManager;

import java.util.ArrayList;

import unnamed.TimeFormatter;

public class ScaleList extends ArrayList<String> {
    private static final String TAG = ScaleList.class.getSimpleName();

    public static ScaleList list() {
        return new ScaleList();
    }

    public static ScaleList list(int from, int to) {
        return new ScaleList(from, to);
    }

    /**
     * A duration of zero or less leaves the list empty.
     */
    public ScaleList() {
        final float duration = VideoEditManager.getSequenceDuration();
        if (duration <= 0) {
            return;
        }

        // The count is round(duration * 10), and the loop includes the end. For example, 2.34
        // gives a count of 23 and adds 24 labels, formatted from 0 through 2300.
        final int count = Math.round(duration * 10);
        for (int i = 0; i <= count; i++) {
            add(TimeFormatter.format(i * 100));
        }
    }

    /**
     * Both indexes are inclusive. Each failed check below only logs and returns, leaving the list
     * empty.
     */
    public ScaleList(int startIndex, int endIndex) {
        final int clipCount = VideoEditManager.getClipNumbers();
        if (clipCount == 0) {
            Log.e(TAG, "Clip count is zero");
            return;
        }
        if (startIndex > endIndex) {
            Log.e(TAG, "Start index is larger than end index!");
            return;
        }

        // Both indexes must be below the clip count. Negative indexes are not rejected here.
        if (startIndex >= clipCount || endIndex >= clipCount) {
            Log.e(TAG, "Start index or end index cross the boundary!");
            return;
        }

        float duration = 0;

        // Each clip adds its sequence-out minus sequence-in, so gaps between clips are not
        // counted.
        for (int i = startIndex; i <= endIndex; ++i) {
            duration +=
                    VideoEditManager.getClipSequenceOut(i) - VideoEditManager.getClipSequenceIn(i);
        }

        final int count = Math.round(duration * 10);
        // Unlike the whole-sequence constructor, this loop excludes the end. Summed clip time of
        // 2.34 gives 23 labels, formatted from 0 through 2200.
        for (int i = 0; i < count; ++i) {
            add(TimeFormatter.format(i * 100));
        }
    }
}
