/*
 * Scroller for NonSpeedViewPager that ignores the duration it is given. A page scroll takes 600 ms
 * with deceleration when the pager's smooth-scroll flag is set; otherwise it takes 0 ms and the
 * page jumps at once.
 */
package unnamed;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.yixia.videomaster.widget.NonSpeedViewPager;

public final class NonSpeedScroller extends Scroller {

    final NonSpeedViewPager viewPager;

    public NonSpeedScroller(NonSpeedViewPager viewPager, Context context) {
        super(context, new DecelerateInterpolator());
        this.viewPager = viewPager;
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, NonSpeedViewPager.isSmoothScroll(this.viewPager) ? 600 : 0);
    }
}
