/*
 * Lets a scrolling view under an AppBarLayout drive an overscroll scaling effect on a view found
 * by the tag "overScrollScale". When a vertical nested scroll pulls down past the top and the
 * child consumes none of it, the pull is added to a capped distance and a ScalingCallbacks helper
 * is told a pull started. Other scrolls reset that distance and go to the standard
 * ScrollingViewBehavior. When the nested scroll stops, the helper is asked to animate back. The
 * static accessors read and write this instance's offsets and distances for code holding it, such
 * as the helper built with this behavior.
 */
package com.yixia.videomaster.widget.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import unnamed.BounceScalingHelper;
import unnamed.ScalingCallbacks;

public class OverscrollScalingViewAppBarLayoutBehavior extends AppBarLayout.ScrollingViewBehavior {
  /**
   * the target view
   */
  private View targetView;
  /**
   * Built in each constructor from this behavior; it receives every pull, release, cancel and
   * restore call made below.
   */
  private ScalingCallbacks scaleHelper;
  /**
   * Accumulated pull in pixels, kept between 0 and maxOverscrollDistance; set back to 0 whenever a
   * scroll is handed to the superclass.
   */
  private int overscrollDistance = 0;
  /**
   * Cap for overscrollDistance; it starts at 0, so until setDefaultMaxOverscrollDistance sets it
   * to 50 the clamp below keeps the distance at 0.
   */
  private int maxOverscrollDistance;
  private int initialOffset;
  private int currentOffset;

  public static int setInitialOffset(OverscrollScalingViewAppBarLayoutBehavior behavior, int initialOffset) {
    behavior.initialOffset = initialOffset;
    return initialOffset;
  }

  public static View getTargetView(OverscrollScalingViewAppBarLayoutBehavior behavior) {
    return behavior.targetView;
  }

  public static int resetOverscrollDistance(OverscrollScalingViewAppBarLayoutBehavior behavior) {
    behavior.overscrollDistance = 0;
    return 0;
  }

  public static int setCurrentOffset(OverscrollScalingViewAppBarLayoutBehavior behavior, int currentOffset) {
    behavior.currentOffset = currentOffset;
    return currentOffset;
  }

  public static int getOverscrollDistance(OverscrollScalingViewAppBarLayoutBehavior behavior) {
    return behavior.overscrollDistance;
  }

  public static int getMaxOverscrollDistance(OverscrollScalingViewAppBarLayoutBehavior behavior) {
    return behavior.maxOverscrollDistance;
  }

  public static int getInitialOffset(OverscrollScalingViewAppBarLayoutBehavior behavior) {
    return behavior.initialOffset;
  }

  public static int getCurrentOffset(OverscrollScalingViewAppBarLayoutBehavior behavior) {
    return behavior.currentOffset;
  }

  public static int setDefaultMaxOverscrollDistance(OverscrollScalingViewAppBarLayoutBehavior behavior) {
    behavior.maxOverscrollDistance = 50;
    return 50;
  }

  public OverscrollScalingViewAppBarLayoutBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The field is still null at this point, so a new helper is created here.
    scaleHelper = scaleHelper == null ? new BounceScalingHelper(this, (byte) 0) : scaleHelper;
  }

  public OverscrollScalingViewAppBarLayoutBehavior() {
    super();
    scaleHelper = scaleHelper == null ? new BounceScalingHelper(this, (byte) 0) : scaleHelper;
  }

  @Override public final boolean layoutDependsOn(CoordinatorLayout parent, View child, final View dependency) {
    return dependency instanceof AppBarLayout;
  }

  /**
   * Lays out normally first, then looks up the target once; the lookup repeats on each layout
   * until a view with the tag exists, and only then is the helper initialized.
   */
  @Override public final boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
    boolean b = super.onLayoutChild(parent, child, layoutDirection);
    if (targetView == null) {
      targetView = parent.findViewWithTag("overScrollScale");
      if (targetView != null) {
        scaleHelper.initialize();
      }
    }
    return b;
  }

  @Override public final void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    // Without a target, or when the child consumed part of the scroll, any running animation is
    // cancelled and the default behavior handles the scroll.
    if (targetView == null || dyConsumed != 0) {
      scaleHelper.cancelAnimation();
      super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    } else {
      // Example: overscrollDistance 20, dyUnconsumed -40 and the offset at or below the helper's
      // original bottom give 20 + 40 = 60, clamped to 50 once the cap is 50.
      if (dyUnconsumed < 0 && getTopAndBottomOffset() >= scaleHelper.getOriginalBottom()) {
        overscrollDistance += Math.abs(dyUnconsumed);
        overscrollDistance = Math.min(overscrollDistance, maxOverscrollDistance);
        scaleHelper.onPullStart();
      } else {
        overscrollDistance = 0;
        scaleHelper.onRelease();
        if (dyConsumed != 0) {
          scaleHelper.cancelAnimation();
        }
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
      }
    }
  }

  @Override public final boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
    // Accepts only a nested scroll whose axes are exactly the vertical flag (2); one reporting
    // both axes is refused.
    return nestedScrollAxes == 2;
  }

  @Override public final void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
    // The restore animation is requested before the superclass finishes the nested scroll.
    scaleHelper.animateRestore();
    super.onStopNestedScroll(coordinatorLayout, child, target);
  }
}
