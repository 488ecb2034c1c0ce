/*
 * Inflates the search-history layout into itself and exposes its wrapping container and keyword
 * callback as public fields. HistoryClickListener reads listener when an entry is tapped, so
 * entries given that click listener pass their text to it.
 */
package com.yixia.videomaster.ui.dubbing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.WarpLinearLayout;

import unnamed.StringCallback;

public class MusicSearchHistoryLayout extends LinearLayout {
    public WarpLinearLayout historyContainer;
    public StringCallback listener;

    public MusicSearchHistoryLayout(Context context) {
        this(context, null);
    }

    public MusicSearchHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.music_select_layout_history, this);
        historyContainer = (WarpLinearLayout) findViewById(R.id.history_container);
    }
}
