package com.yixia.videomaster.ui.subtitle;

import android.view.animation.AccelerateDecelerateInterpolator;

import unnamed.DensityUtils;
import unnamed.ProgressListener6;

final class SubtitleEditPanelVisibilityListener
    implements ProgressListener6
{

    /**
     * For i == 0 the container moves down by 144dp minus f, but only from rest, so repeated calls
     * do not stack. At 432 px for 144dp and f = 100, it moves 332 px. Any other i returns it to 0.
     */
    @Override
    public final void onProgressChanged(int i, float f)
    {
        if (i == 0)
        {
            if (activity.keyboardContainer.getTranslationY() == 0.0F)
            {
                f = DensityUtils.dpToPx(144F) - f;
                activity.keyboardContainer.animate().translationYBy(f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200L).setListener(new SubtitleEditToolbarSlideUp(this)).start();
            }
        } else
        {
            f = -activity.keyboardContainer.getTranslationY();
            activity.keyboardContainer.animate().translationYBy(f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200L).setListener(new SubtitleEditToolbarSlideBack(this)).start();
        }
    }

    final SubtitleEditActivity activity;

    SubtitleEditPanelVisibilityListener(SubtitleEditActivity activity)
    {
        this.activity = activity;
    }

}
