/*
 * Pull-to-refresh header that inflates its layout, sizes the progress image to a 32dp square and
 * plays that image's frame animation while refreshing. The pull callbacks and reset do nothing, so
 * the header only changes through startAnim and onFinish. The image's drawable must be an
 * AnimationDrawable or both casts throw.
 */
package com.yixia.videomaster.ui.dubbing.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yixia.videomaster.R;

import unnamed.AnimEndListener;
import unnamed.DensityUtils;
import unnamed.RefreshHeader;

public class LoadingHeaderView extends RelativeLayout implements RefreshHeader {
    private ImageView progressImage;
    public LoadingHeaderView(Context context) {
        this(context, null);
    }

    public LoadingHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int heightInDp = 32;
        int heightInPx = DensityUtils.dpToPx(context.getResources(), heightInDp);

        int resId = R.layout.t_refresh_header_music;
        View headerView = View.inflate(getContext(), resId, this);
        progressImage = ((ImageView) headerView.findViewById(R.id.progress_bar));
        ViewGroup.LayoutParams params = progressImage.getLayoutParams();
        // The cast requires progress_bar to sit inside a LinearLayout in the inflated layout.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) params;
        linearLayoutParams.width = heightInPx;
        linearLayoutParams.height = heightInPx;
        progressImage.setLayoutParams(linearLayoutParams);
    }

    /**
     * Returns itself, so the view the refresh layout places is this header.
     */
    public final View getView() {
        return this;
    }

    public final void onPullingDown(float fraction) {
    }

    public final void onPullReleasing(float fraction) {
    }

    public final void reset() {
    }

    public final void startAnim() {
        AnimationDrawable animationDrawable = (AnimationDrawable) progressImage.getDrawable();
        animationDrawable.start();
    }

    /**
     * The listener is told the animation ended before the frame animation is actually stopped.
     */
    public final void onFinish(AnimEndListener headerView) {
        headerView.onAnimEnd();
        AnimationDrawable animationDrawable = (AnimationDrawable) progressImage.getDrawable();
        animationDrawable.stop();
    }
}
