/*
 * Stacks a video surface and a sticker layer from one inflated layout and sizes them to the public
 * aspectRatio field, without any subtitle view. onMeasure derives one exact child dimension from
 * the ratio and onLayout centres every measured child, so set the ratio before the next layout
 * pass.
 */
package com.yixia.videomaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.sticker.AutoAlignStickerFrameLayout;
import com.yixia.videomaster.widget.video.surfaceview.GLVideoView;

public class RegionPlayLayout extends ViewGroup {
    public GLVideoView videoView;
    public AutoAlignStickerFrameLayout stickerLayout;
    public float aspectRatio = 1;

    public RegionPlayLayout(Context context) {
        this(context, null);
    }

    public RegionPlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root makes the layout's views direct children, which
        // measureChildren and onLayout then walk.
        View view = inflate(context, R.layout.include_video_waveform, this);
        videoView = (GLVideoView) view.findViewById(R.id.layout_video_view);
        stickerLayout = (AutoAlignStickerFrameLayout) view.findViewById(R.id.layout_sticker);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Only an exact float match with 9/16 counts as portrait, which keeps height and derives
        // width: a height of 1280 gives round(1280 * 0.5625) = 720.
        if (aspectRatio == 9 / 16f) {
            int newWidthMeasureSpec = MeasureSpec
                    .makeMeasureSpec(Math.round(height * aspectRatio), MeasureSpec.EXACTLY);
            measureChildren(newWidthMeasureSpec, heightMeasureSpec);
        } else {
            // All other ratios are width-driven: a width of 720 at ratio 1 gives a 720 square.
            int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width / aspectRatio), MeasureSpec.EXACTLY);
            measureChildren(widthMeasureSpec, newHeightMeasureSpec);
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
            int left = (parentWidth - childWidth) / 2;
            int top = (parentHeight - childHeight) / 2;
            child.layout(left, top, left + childWidth, top + childHeight);
        }
    }

    /**
     * Hides the sticker layer with GONE so it takes no space, and true restores it.
     */
    public final void setStickerVisible(boolean visible) {
        if (visible) {
            stickerLayout.setVisibility(View.VISIBLE);
        } else {
            stickerLayout.setVisibility(View.GONE);
        }
    }

}
