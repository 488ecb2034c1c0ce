/*
 * Animator listener used when the input panel hides. As the container's return animation starts,
 * it moves the toolbar by the negative of its current translation over 200 ms, which brings it
 * back to zero. For example, a toolbar at -56 moves by +56. The other callbacks do nothing.
 */
package com.yixia.videomaster.ui.subtitle;

import android.animation.Animator;
import android.view.animation.AccelerateDecelerateInterpolator;

final class SubtitleEditToolbarSlideBack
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
        owner.activity.getToolbarView().animate().translationYBy(-owner.activity.getToolbarView().getTranslationY()).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200L).start();
    }

    final SubtitleEditPanelVisibilityListener owner;

    SubtitleEditToolbarSlideBack(SubtitleEditPanelVisibilityListener owner)
    {
        this.owner = owner;
    }
}
