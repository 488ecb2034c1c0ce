/*
 * Pull-to-refresh header for a PtrFrameLayout. While a refresh is being prepared or is running, it
 * hides the title and shows a LoadingView; when the refresh completes, it removes the spinner and
 * shows completeText. completeText is filled from a string resource at construction and, being
 * public, can be replaced before a refresh completes.
 */
package com.yixia.videomaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.video.network.widget.LoadingView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.HeaderRefreshHandler;

/**
 * 头部
 */
public class HeaderView extends FrameLayout implements HeaderRefreshHandler {
    private TextView textView;
    private LoadingView loadingView;
    public String completeText;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = inflate(context, R.layout.v_cube_header, this);
        textView = (TextView) root.findViewById(R.id.title);
        loadingView =(LoadingView)root.findViewById(R.id.loading_view);
        completeText = context.getString(R.string.refresh_complete);
    }

    public HeaderView(Context context) {
        this(context, null);
    }

    private void showLoading() {
        // INVISIBLE keeps the title's layout space while it is hidden, whereas the spinner is set
        // to GONE after completion.
        textView.setVisibility(INVISIBLE);
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public final void onRefreshPrepare(PtrFrameLayout frame) {
        showLoading();
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        showLoading();
    }

    @Override
    public final void onRefreshComplete(PtrFrameLayout frame) {
        String text = completeText;
        loadingView.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        textView.setText(text);
    }

}
