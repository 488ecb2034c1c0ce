/*
 * Builds ObjectAnimator instances that fade a view or scale it evenly on both axes over the given
 * duration in milliseconds. The animators are returned unstarted, so the caller starts them or
 * combines them with others.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public final class AnimatorHelper
{
    public static Animator createAlphaAnimator(View view, int duration, float... values)
    {
        Animator animator = ObjectAnimator.ofFloat(view, "alpha", values);
        animator.setDuration(duration);
        return animator;
    }

    public static Animator createScaleAnimator(View view, int pivotX, int pivotY, int duration, float... values)
    {
        // The pivot is set on the view itself, so it stays in effect after the animation ends and
        // applies to any later scaling of that view.
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);

        Animator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", values),
                PropertyValuesHolder.ofFloat("scaleY", values));

        animator.setDuration(duration);
        return animator;
    }
}
