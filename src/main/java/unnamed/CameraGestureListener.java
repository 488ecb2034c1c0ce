/*
 * Feeds GestureDetector callbacks into the lens callback of a CameraLensLayout. The handled flag
 * is cleared in onDown and set by the first onScroll that qualifies, so later scroll events of the
 * same gesture are ignored. Show-press, long-press and fling do nothing.
 */
package unnamed;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.yixia.videomaster.widget.camera.CameraLensLayout;

/**
 * A tap requests focus at the touch point. At most one horizontal swipe per gesture is reported,
 * as onSwipeRight or onSwipeLeft.
 */
public final class CameraGestureListener implements GestureDetector.OnGestureListener {

    private boolean handled;
    final CameraLensLayout owner;

    public CameraGestureListener(CameraLensLayout owner) {
        this.owner = owner;
        this.handled = false;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        handled = false;
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent e) {

    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {//点按触摸屏后立即该事件
        Point pointer = new Point((int) e.getX(), (int) e.getY());
        // The truncated touch point is sent together with the surface view's current width and
        // height, so the receiver gets the preview size alongside the point.
        CameraLensLayout.getLensCallback(owner).onFocusRequested(pointer, CameraLensLayout.getSurfaceView(owner).getWidth(), CameraLensLayout.getSurfaceView(owner).getHeight());
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!handled) {
            // The angle from the horizontal is measured between the gesture's first event and the
            // current one. For example, dx 40 and dy 20 give atan(0.5), about 26.6 degrees, which
            // counts as horizontal. A purely vertical drag gives 90 degrees, and no movement gives
            // NaN, which fails both tests.
            double arc = Math.atan(Math.abs(e2.getY() - e1.getY()) / Math.abs(e2.getX() - e1.getX()));
            arc = arc * 180 / Math.PI;//弧度转角度


            // A swipe needs more than 15 pixels of horizontal travel and an angle under 30
            // degrees.
            if (e2.getX() - e1.getX() > 15 && arc < 30) {//从左边划到右边
                handled = true;
                CameraLensLayout.getLensCallback(owner).onSwipeRight();
            } else if (e2.getX() - e1.getX() < -15 && arc < 30) {//从右边划到左边
                handled = true;
                CameraLensLayout.getLensCallback(owner).onSwipeLeft();
            }
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {

    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
