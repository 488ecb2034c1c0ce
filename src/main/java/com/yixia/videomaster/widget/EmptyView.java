/*
 * The constructor stacks a centred icon over a message and makes the whole view clickable; the
 * show methods switch which of icon, message and a lazily added retry label are visible.
 * retryCallback may be null, in which case taps do nothing.
 */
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

    /**
     * The icon was added with addView, so it holds LinearLayout params that can be cast and
     * resized here.
     */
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

    /** Icon, message and, when retry is not null, a retry label under them. */
    public void setContent(int iconRes, String message, String retry) {
        showImageMessage(iconRes, message);
        retryView().setText(retry);
        // A null retry hides the label and, through setText(null), also empties it, so a later
        // showRetry falls back to the default text.
        retryView().setVisibility(retry == null ? GONE : VISIBLE);
    }

    /** Message only, with an optional retry label; the icon is hidden. */
    public void showMessage(String message, String retry) {
        messageView.setText(message);
        // Unlike showImageMessage, this leaves the icon hidden until an image method shows it
        // again.
        iconView.setVisibility(GONE);
        retryView().setText(retry);
        retryView().setVisibility(retry == null ? GONE : VISIBLE);
    }

    public void showImageMessage(int iconRes, String message) {
        setEmptyContent(iconRes, message);
        iconView.setVisibility(VISIBLE);
        retryView().setVisibility(GONE);
    }

    /** Shows the retry label; a tap anywhere on the view retries. */
    public void showRetry() {
        // The default label is used only when no text is set, so text from setContent or
        // showMessage is kept.
        if (retryView().getText().length() == 0) {
            retryView().setText(com.yixia.videomaster.R.string.empty_view_retry);
        }
        retryView().setVisibility(VISIBLE);
    }

    private TextView retryView() {
        // Created on first use, started as GONE, and added last so it sits under the message.
        if (retryView == null) {
            retryView = new TextView(getContext());
            retryView.setGravity(Gravity.CENTER);
            retryView.setVisibility(GONE);
            addView(retryView);
        }
        return retryView;
    }

    private TextView retryView;
}
