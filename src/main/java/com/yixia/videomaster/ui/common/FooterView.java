/*
 * List footer with three states: a loading view, a tappable retry label and a fixed end-of-list
 * label. Each show method sets the visibility of both children, so only one state is visible at a
 * time.
 */
package com.yixia.videomaster.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.video.network.widget.LoadingView;

import unnamed.RetryListener;

public class FooterView extends FrameLayout {

    private TextView label;

    private LoadingView loadingView;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.footer_view, this);
        label = (TextView) view.findViewById(2131624150);
        loadingView = (LoadingView) view.findViewById(2131624151);
    }

    public final void showLoading() {
        // INVISIBLE keeps the label's layout space while the loading view shows.
        label.setVisibility(INVISIBLE);
        loadingView.setVisibility(VISIBLE);
    }

    public final void showRetry(final RetryListener retryListener) {
        loadingView.setVisibility(GONE);
        label.setVisibility(VISIBLE);
        label.setText(2131165380);
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves the label clickable but doing nothing.
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    public final void showNoMore() {
        loadingView.setVisibility(GONE);
        label.setVisibility(VISIBLE);
        label.setText(2131165379);
        // Removes the retry click set by showRetry, so the end label does nothing when tapped.
        label.setOnClickListener(null);
    }

}
