package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.FrameLayout;

/**
 * Holds a guide step's content and draws a small arrow up at the control it explains.
 */
public final class GuideArrowView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();

    public GuideArrowView(Context context) {
        super(context);
        setWillNotDraw(false);
        paint.setColor(0xffffffff);
    }

    /** Draws the arrow with its tip at x, y of this view. */
    public void pointAt(float x, float y) {
        float size = getResources().getDisplayMetrics().density * 8;
        arrow.reset();
        arrow.moveTo(x, y);
        arrow.lineTo(x - size, y + size);
        arrow.lineTo(x + size, y + size);
        arrow.close();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(arrow, paint);
    }
}
