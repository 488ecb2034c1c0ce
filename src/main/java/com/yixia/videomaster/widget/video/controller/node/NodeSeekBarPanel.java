/*
 * Abstract FrameLayout base for node-based seek bar panels that listen to playback progress;
 * subclasses implement refresh, which VideoEditControllerPanel calls on every play button click.
 */
package com.yixia.videomaster.widget.video.controller.node;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.PlaybackProgressListener;

/**
 * 节点控制条面板。
 */
public abstract class NodeSeekBarPanel extends FrameLayout implements PlaybackProgressListener {

    public NodeSeekBarPanel(Context context) {
        super(context);
    }

    public NodeSeekBarPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void refresh();

}
