package com.yixia.videomaster.ui.subtitle;

import android.view.animation.AccelerateDecelerateInterpolator;

import unnamed.DensityUtils;
import unnamed.KeyboardVisibilityListener;

final class SubtitleEditPanelVisibilityListener
    implements KeyboardVisibilityListener
{

    /**
     * For visibility == 0 the container moves down by 144dp minus the panel height passed in as
     * offset, but only from rest, so repeated calls do not stack. At 432 px for 144dp and a height
     * of 100, it moves 332 px. Any other visibility returns it to 0.
     */
    @Override
    public final void onVisibilityChanged(int visibility, float offset)
    {
        if (visibility == 0)
        {
            if (activity.keyboardContainer.getTranslationY() == 0.0F)
            {
                offset = DensityUtils.dpToPx(144F) - offset;
                activity.keyboardContainer.animate().translationYBy(offset).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200L).setListener(new SubtitleEditToolbarSlideUp(this)).start();
            }
        } else
        {
            offset = -activity.keyboardContainer.getTranslationY();
            activity.keyboardContainer.animate().translationYBy(offset).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200L).setListener(new SubtitleEditToolbarSlideBack(this)).start();
        }
    }

    final SubtitleEditActivity activity;

    SubtitleEditPanelVisibilityListener(SubtitleEditActivity activity)
    {
        this.activity = activity;
    }

}
