package com.yixia.videomaster.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.videomaster.R;

import unnamed.DrawableLoader;

/**
 * One cell of a media grid: the picture, a foreground that marks it checked or unchecked, and, for
 * a video, its icon and duration (hidden until the adapter shows them).
 */
public class PhotoLayout extends FrameLayout {

    public SimpleDraweeView imageView;
    public FrameLayout foregroundView;
    public ImageView videoIcon;
    public TextView durationView;

    public PhotoLayout(Context context) {
        this(context, null);
    }

    public PhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new SimpleDraweeView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        foregroundView = new FrameLayout(context);
        addView(foregroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoIcon = new ImageView(context);
        videoIcon.setImageResource(R.drawable.ic_video_cell);
        videoIcon.setVisibility(GONE);
        addView(videoIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.LEFT | Gravity.BOTTOM));
        durationView = new TextView(context);
        durationView.setTextColor(Color.WHITE);
        durationView.setVisibility(GONE);
        addView(durationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM));
    }

    /** Marks a picture cell as picked. */
    public void showSelected() {
        show(R.drawable.checked_foreground);
    }

    /** Marks a picture cell as not picked. */
    public void showUnselected() {
        show(R.drawable.unchecked_foreground);
    }

    private void show(int foreground) {
        foregroundView.setForeground(DrawableLoader.getDrawable(getContext(), foreground));
        videoIcon.setVisibility(View.GONE);
        durationView.setVisibility(View.GONE);
    }
}
