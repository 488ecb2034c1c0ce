package com.yixia.videomaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Root of a feedback list row. It keeps every touch for itself, so a tap on the row's text or on
 * its screenshot strip opens the thread like a tap anywhere else on the row.
 */
public class FeedbackListItemLayout extends RelativeLayout {

    public FeedbackListItemLayout(Context context) {
        super(context);
    }

    public FeedbackListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
