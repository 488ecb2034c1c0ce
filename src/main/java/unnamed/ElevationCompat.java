/*
 * Static helpers for API 21+ view shadows: make a view's outline follow its bounds, apply a
 * stateListAnimator taken from XML attributes or a default style, or build one in code that sets
 * elevation according to view state.
 */
package unnamed;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * API 21+ 平台控件阴影裁剪、StateListAnimator 兼容
 */
@TargetApi(21) public final class ElevationCompat {
  // @formatter:off
  private static final int[] STATE_LIST_ANIMATOR_ATTRS = new int[] {
      /* 0 */ android.R.attr.stateListAnimator,
    };
  // @formatter:on

  public static void enableOutlineBounds(View view) {
    view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
  }

  public static void applyStateListAnimator(View view, AttributeSet attrs, int defStyleAttr) {
    Context context = view.getContext();
    // Only android:stateListAnimator is requested, so index 0 below refers to it.
    TypedArray a = context.obtainStyledAttributes(attrs, STATE_LIST_ANIMATOR_ATTRS, defStyleAttr, 0);
    try {
      if (a.hasValue(0)) {
        view.setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, a.getResourceId(0, 0)));
      }
    } finally {
      // Recycled in finally, even when loading the animator throws.
      a.recycle();
    }
  }

  public static void applyElevationAnimator(View view, float normal) {
    int duration = view.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
    StateListAnimator animator = new StateListAnimator();
    // The first matching state set wins, so an enabled, collapsible, uncollapsed view animates to
    // 0 rather than to normal.
    animator.addState(new int[] { android.R.attr.enabled, AttrIds.state_collapsible, -AttrIds.state_collapsed },
        ObjectAnimator.ofFloat(view, "elevation", 0).setDuration(duration));
    animator.addState(new int[] { android.R.attr.enabled },
        ObjectAnimator.ofFloat(view, "elevation", normal).setDuration(duration));
    // The empty set matches any other state, such as disabled, and drops elevation to 0 with no
    // animation.
    animator.addState(new int[] {}, ObjectAnimator.ofFloat(view, "elevation", 0).setDuration(0));
    view.setStateListAnimator(animator);
  }
}
