/*
 * Inflates the empty-state layout into itself and keeps its text view in hintView; it has no other
 * behaviour, so the message is whatever the layout sets until a caller changes it.
 */
package com.yixia.videomaster.ui.dubbing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.videomaster.R;

/**
 * Empty-state view. hintView is public so callers can set the message.
 */
public class MusicSelectNullLayout extends FrameLayout {
    public TextView hintView;

    public MusicSelectNullLayout(Context context) {
        this(context, null);
    }

    public MusicSelectNullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        View inflate = inflate(getContext(), R.layout.music_select_layout_nothing, this);
        hintView = (TextView) inflate.findViewById(R.id.text_view_empty);
    }
}
