package com.yixia.videomaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.EmptyCallback;

/**
 * Stands in for an empty or failed list: an icon over a message. A tap goes to retryCallback.
 */
public class EmptyView extends LinearLayout {
    public EmptyCallback retryCallback;
    private final ImageView iconView;
    private final TextView messageView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(iconView);
        addView(messageView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryCallback != null) {
                    retryCallback.onRetry();
                }
            }
        });
    }

    public void setIconSize(int width, int height) {
        LayoutParams params = (LayoutParams) iconView.getLayoutParams();
        params.width = width;
        params.height = height;
        iconView.setLayoutParams(params);
    }

    public void setEmptyContent(int iconRes, String message) {
        iconView.setImageResource(iconRes);
        messageView.setText(message);
    }
}
