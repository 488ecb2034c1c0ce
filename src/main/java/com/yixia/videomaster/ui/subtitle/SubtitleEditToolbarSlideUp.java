/*
 * Animator listener used when the input panel shows. As the container starts sliding down, it
 * moves the toolbar up by its full height over 200 ms, so a 56 px toolbar ends 56 px above its
 * place. The move is relative, and the container animation only starts from rest. The other
 * callbacks do nothing.
 */
package com.yixia.videomaster.ui.subtitle;

import android.animation.Animator;
import android.view.animation.AccelerateDecelerateInterpolator;

final class SubtitleEditToolbarSlideUp
    implements android.animation.Animator.AnimatorListener
{

    @Override
    public final void onAnimationCancel(Animator animator)
    {
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
    }

    @Override
    public final void onAnimationRepeat(Animator animator)
    {
    }

    @Override
    public final void onAnimationStart(Animator animator)
    {
        owner.activity.getToolbarView().animate().translationYBy(-owner.activity.getToolbarView().getHeight()).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200L).start();
    }

    final SubtitleEditPanelVisibilityListener owner;

    SubtitleEditToolbarSlideUp(SubtitleEditPanelVisibilityListener owner)
    {
        this.owner = owner;
    }
}
