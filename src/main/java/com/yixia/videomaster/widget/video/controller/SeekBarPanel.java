/*
 * Abstract FrameLayout base for playback progress panels; it adds only constructors and leaves the
 * PlaybackProgressListener methods to subclasses.
 */
package com.yixia.videomaster.widget.video.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.PlaybackProgressListener;

/**
 * 进度控制布局。
 */
public abstract class SeekBarPanel extends FrameLayout implements PlaybackProgressListener {

    public SeekBarPanel(final Context context) {
        super(context);
    }

    public SeekBarPanel(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

}
