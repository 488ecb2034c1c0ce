/*
 * Holds a GLVideoView and a SpliceView, sizes them to the width-to-height ratio in aspectRatio,
 * and centres each child within this layout. aspectRatio defaults to 1 and must be set before a
 * measure pass for it to take effect.
 */
package com.yixia.videomaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.splice.SpliceView;
import com.yixia.videomaster.widget.video.surfaceview.GLVideoView;

public class SplicePlayLayout extends ViewGroup {
    public SpliceView spliceView;
    public GLVideoView videoView;
    /**
     * Content width divided by content height; it must be positive, because onMeasure divides by
     * it.
     */
    public float aspectRatio = 1.0f;

    public SplicePlayLayout(Context context) {
        this(context, null);
    }

    public SplicePlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = inflate(context, R.layout.v_local_play, this);
        videoView = (GLVideoView) root.findViewById(R.id.video_view);
        spliceView = (SpliceView) root.findViewById(R.id.splice_view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Portrait content first tries the full height: a ratio of 0.5625 in a 1080 x 1500 area
        // gives a width of round(843.75) = 844, which is below 1080 and so fits.
        if (aspectRatio < 1.0f ) {
            int screenHeight = Math.round(height * aspectRatio);
            if (screenHeight < width) {
                int spec = MeasureSpec.makeMeasureSpec(Math.round(height * aspectRatio), MeasureSpec.EXACTLY);
                measureChildren(spec, heightMeasureSpec);
            } else {
                // Otherwise the full width is used and the height is derived: 0.5625 in a 1080 x
                // 1920 area gives a width of 1080, which is not below 1080, so the height becomes
                // 1080 / 0.5625 = 1920.
                int spec = MeasureSpec.makeMeasureSpec(Math.round(width / aspectRatio), MeasureSpec.EXACTLY);
                measureChildren(widthMeasureSpec, spec);
            }
        } else {
            // Square or landscape content always takes the full width: a ratio of 1.5 on a 1080 px
            // width gives a height of 720.
            int spec = MeasureSpec.makeMeasureSpec(Math.round(width / aspectRatio), MeasureSpec.EXACTLY);
            measureChildren(widthMeasureSpec, spec);
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            final int childWidth = view.getMeasuredWidth();
            final int childHeight = view.getMeasuredHeight();
            // The l and t parameters are overwritten so that each child is centred in this
            // layout's measured size.
            l = (width - childWidth) / 2;
            t = (height - childHeight) / 2;
            view.layout(l, t, l + childWidth, t + childHeight);
        }
    }

}
