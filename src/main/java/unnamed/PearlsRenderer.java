package unnamed;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

/**
 * The outline of a PearlsLayout's indicator: four points (left, top, right, bottom) joined by
 * cubic curves, a circle at rest. A move to a pearl is drawn in phases of progress (0 to 1): the
 * leading side bulges out, the blob stretches and travels, the trailing side catches up and the
 * blob settles.
 */
public class PearlsRenderer {

    /** Control distance that makes four cubic curves a circle, as a share of the radius. */
    private static final float CIRCLE = 0.5522848f;

    public PearlIndicator indicator;
    public PearlsStateListener stateListener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public float progress;
    /** 0 idle, 1 pressed on indicator, 2 pressed on a pearl, 3 dragging. */
    public int touchState;
    public float dragX;
    public float controlOffset;
    /** How far the blob has travelled per unit of progress after 0.2. */
    public float shiftScale;
    public float moveDistance;
    public boolean movingRight = true;

    public final SidePoint leftPoint = new SidePoint();
    public final SidePoint rightPoint = new SidePoint();
    public final EndPoint topPoint = new EndPoint();
    public final EndPoint bottomPoint = new EndPoint();

    public PearlsRenderer() {
        paint.setStyle(Paint.Style.FILL);
    }

    public void setIndicator(PearlIndicator indicator) {
        this.indicator = indicator;
        circle();
    }

    /**
     * With move, value is the signed distance to the pearl the indicator moves to; without, the
     * indicator stays where it is and value (its radius) only resets the outline.
     */
    public void prepareMove(float value, boolean move) {
        if (move) {
            movingRight = value >= 0;
            moveDistance = Math.abs(value);
            shiftScale = moveDistance / 0.8f;
        } else {
            moveDistance = 0;
            shiftScale = 0;
        }
        circle();
    }

    /** The rest shape: a circle around the indicator. */
    void circle() {
        if (indicator == null) {
            return;
        }
        float x = indicator.x;
        float y = indicator.y;
        float r = indicator.radius;
        controlOffset = r * CIRCLE;
        leftPoint.set(x - r, y, controlOffset);
        rightPoint.set(x + r, y, controlOffset);
        topPoint.set(x, y - r, controlOffset);
        bottomPoint.set(x, y + r, controlOffset);
    }

    // Phases of a move to the right; each starts again from the circle.

    public void startRight(float p) {
        circle();
        rightPoint.offsetX(indicator.radius * 0.5f * p / 0.2f);
    }

    public void stretchRight(float p) {
        circle();
        float t = (p - 0.2f) / 0.3f;
        rightPoint.offsetX(indicator.radius * (0.5f + 0.5f * t));
        topPoint.translateX(indicator.radius * 0.3f * t);
        bottomPoint.translateX(indicator.radius * 0.3f * t);
    }

    public void moveRight(float p) {
        circle();
        float t = (p - 0.5f) / 0.3f;
        rightPoint.offsetX(indicator.radius * (1f - t));
        topPoint.translateX(indicator.radius * 0.3f * (1f - t));
        bottomPoint.translateX(indicator.radius * 0.3f * (1f - t));
        leftPoint.offsetX(-indicator.radius * 0.5f * t);
    }

    public void settleRight(float p) {
        circle();
        float t = Math.min(1f, (p - 0.8f) / 0.1f);
        leftPoint.offsetX(-indicator.radius * 0.5f * (1f - t));
    }

    // The same phases mirrored, for a move to the left.

    public void startLeft(float p) {
        circle();
        leftPoint.offsetX(-indicator.radius * 0.5f * p / 0.2f);
    }

    public void stretchLeft(float p) {
        circle();
        float t = (p - 0.2f) / 0.3f;
        leftPoint.offsetX(-indicator.radius * (0.5f + 0.5f * t));
        topPoint.translateX(-indicator.radius * 0.3f * t);
        bottomPoint.translateX(-indicator.radius * 0.3f * t);
    }

    public void moveLeft(float p) {
        circle();
        float t = (p - 0.5f) / 0.3f;
        leftPoint.offsetX(-indicator.radius * (1f - t));
        topPoint.translateX(-indicator.radius * 0.3f * (1f - t));
        bottomPoint.translateX(-indicator.radius * 0.3f * (1f - t));
        rightPoint.offsetX(indicator.radius * 0.5f * t);
    }

    public void settleLeft(float p) {
        circle();
        float t = Math.min(1f, (p - 0.8f) / 0.1f);
        rightPoint.offsetX(indicator.radius * 0.5f * (1f - t));
    }

    /** The left or right point: its controls lie above (prev) and below (next) it. */
    public static final class SidePoint {
        public float x;
        public float y;
        public final PointF prevControl = new PointF();
        public final PointF nextControl = new PointF();

        void set(float x, float y, float control) {
            setPosition(x);
            this.y = y;
            prevControl.y = y - control;
            nextControl.y = y + control;
        }

        /** Puts the point and its controls at x. */
        public void setPosition(float x) {
            this.x = x;
            prevControl.x = x;
            nextControl.x = x;
        }

        public void offsetX(float dx) {
            setPosition(x + dx);
        }
    }

    /** The top or bottom point: its controls lie left (prev) and right (next) of it. */
    public static final class EndPoint {
        public float x;
        public float y;
        public final PointF prevControl = new PointF();
        public final PointF nextControl = new PointF();

        void set(float x, float y, float control) {
            setPosition(y);
            this.x = x;
            prevControl.x = x - control;
            nextControl.x = x + control;
        }

        /** Puts the point and its controls at height y. */
        public void setPosition(float y) {
            this.y = y;
            prevControl.y = y;
            nextControl.y = y;
        }

        public void translateX(float dx) {
            x += dx;
            prevControl.x += dx;
            nextControl.x += dx;
        }
    }
}
