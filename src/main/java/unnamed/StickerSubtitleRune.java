package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A text sticker: the sticker image with the text laid out in its text area (textRect, in the
 * image's own pixels).
 */
public class StickerSubtitleRune extends BaseRune {
    public String text;
    public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public final Rect bounds = new Rect();
    public final Rect textRect = new Rect();
    private StaticLayout layout;

    public StickerSubtitleRune(Context context) {
        paint.setTextSize(DensityUtils.dpToPx(16));
    }

    @Override
    public int getWidth() {
        return bounds.width();
    }

    @Override
    public int getHeight() {
        return bounds.height();
    }

    /** Lays the text out again for the current text, paint and text area. */
    public void refresh() {
        String value = text == null ? "" : text;
        layout = new StaticLayout(value, paint, Math.max(1, textRect.width()), alignment, 1f, 0f, false);
    }

    /** Center of the text area on the view. */
    public PointF getTextPoint() {
        float[] dst = new float[2];
        matrix.mapPoints(dst, new float[]{textRect.exactCenterX(), textRect.exactCenterY()});
        return new PointF(dst[0], dst[1]);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (drawable != null) {
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }
        if (layout != null) {
            canvas.translate(textRect.left, textRect.top + (textRect.height() - layout.getHeight()) / 2f);
            layout.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void release() {
        drawable = null;
        layout = null;
    }
}
