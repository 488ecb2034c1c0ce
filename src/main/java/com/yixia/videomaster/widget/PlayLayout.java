/*
 * Stacks a video surface, a sticker layer and a subtitle view from one inflated layout and sizes
 * them to the public aspectRatio field. onMeasure derives one exact child dimension from that
 * ratio, and onLayout centres every measured child, so the ratio should be set before the next
 * layout pass.
 */
package com.yixia.videomaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.sticker.AutoAlignStickerFrameLayout;
import com.yixia.videomaster.widget.subtitle.SubtitleView;
import com.yixia.videomaster.widget.video.surfaceview.GLVideoView;

public class PlayLayout extends ViewGroup {
    public GLVideoView videoView;
    public AutoAlignStickerFrameLayout stickerLayout;
    public SubtitleView subtitleView;
    public float aspectRatio = 1;

    public PlayLayout(Context context) {
        this(context, null);
    }

    public PlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.include_video_subtitle_sticker, this);
        videoView = (GLVideoView) view.findViewById(R.id.layout_video_view);
        stickerLayout = (AutoAlignStickerFrameLayout) view.findViewById(R.id.layout_sticker);
        subtitleView = (SubtitleView) view.findViewById(R.id.layout_subtitle_view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Exactly 9/16 is the portrait case, where height stays and width is derived: a height of
        // 1600 gives round(1600 * 0.5625) = 900.
        if (aspectRatio == 9 / 16f) {
            int newWidthMeasureSpec = MeasureSpec
                    .makeMeasureSpec(Math.round(height * aspectRatio), MeasureSpec.EXACTLY);
            measureChildren(newWidthMeasureSpec, heightMeasureSpec);
            // The subtitle view is measured once more after measureChildren, and its text drops to
            // 9 * 0.75 = 6.75 for the narrower frame.
            measureChild(subtitleView, newWidthMeasureSpec, heightMeasureSpec);
            subtitleView.setTextSize(9f * 0.75f);
        } else {
            // Any other ratio keeps the width and derives the height: a width of 1080 at 16/9
            // gives round(1080 / 1.778) = 608.
            int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width / aspectRatio), MeasureSpec.EXACTLY);
            measureChildren(widthMeasureSpec, newHeightMeasureSpec);
            // The subtitle view is measured again against the original height spec, so it is not
            // bound to the derived video height.
            measureChild(subtitleView, widthMeasureSpec, heightMeasureSpec);
            subtitleView.setTextSize(12f);
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 首先对所有子View进行布局
        int parentWidth = getMeasuredWidth();
        int parentHeight = getMeasuredHeight();
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Centring offset: a 900-wide child in a 1080-wide parent starts at left 90.
            int left = (parentWidth - childWidth) / 2;
            int top = (parentHeight - childHeight) / 2;
            child.layout(left, top, left + childWidth, top + childHeight);
        }
    }

    /**
     * GONE takes the sticker layer out of layout as well as out of view, and true brings it back.
     */
    public final void setStickerVisible(boolean visible) {
        if (visible) {
            stickerLayout.setVisibility(View.VISIBLE);
        } else {
            stickerLayout.setVisibility(View.GONE);
        }
    }

}
