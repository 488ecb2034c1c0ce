/*
 * A FrameLayout that inflates a loading page and plays the frame animation on its image. The
 * animation starts at construction and is then started or stopped as the visibility changes.
 */
package com.yixia.videomaster.ui.dubbing.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.videomaster.R;

public class LoadingPageMusic extends FrameLayout {

    private ImageView loadingImage;

    public LoadingPageMusic(Context context) {
        this(context, null);
    }

    public LoadingPageMusic(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(getContext(), R.layout.layout_loading_page_music, this);
        // The cast below requires the image's drawable in the inflated layout to be an
        // AnimationDrawable, or construction fails.
        loadingImage = (ImageView) view.findViewById(R.id.loading_image);

        ((AnimationDrawable)loadingImage.getDrawable()).start();
    }

    /**
     * Only VISIBLE starts and only GONE stops the animation, so INVISIBLE leaves it in its current
     * state before the change reaches the superclass.
     */
    @Override
    public void setVisibility(int visibility) {
        // 停止或者开始动画
        if (visibility == View.VISIBLE) {
            ((AnimationDrawable)loadingImage.getDrawable()).start();
        } else if (visibility == View.GONE) {
            ((AnimationDrawable)loadingImage.getDrawable()).stop();
        }
        super.setVisibility(visibility);
    }
}
