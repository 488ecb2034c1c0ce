/*
 * Scroller for NonSwipeableViewPager that ignores the duration it is given. A page scroll takes
 * 350 ms with deceleration when the pager's smooth-scroll flag is set; otherwise it takes 0 ms and
 * the page jumps at once.
 */
package unnamed;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.yixia.videomaster.widget.NonSwipeableViewPager;

public final class NonSwipeableScroller extends Scroller {

    final NonSwipeableViewPager viewPager;

    public NonSwipeableScroller(NonSwipeableViewPager viewPager, Context context) {
        super(context, new DecelerateInterpolator());
        this.viewPager = viewPager;
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, NonSwipeableViewPager.isSmoothScroll(this.viewPager) ? 350 : 0);
    }
}
