package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.yixia.videomaster.widget.subtitle.TextStyle;

/**
 * A movie subtitle drawn as a rune: the text with its outline (strokePaint) under its fill
 * (textPaint), placed by textMatrix. An effect animator moves progress from 0 to 1; the layout
 * applies scale and fade through the matrix, and draw applies rotate, bounce, slide and the fade's
 * alpha.
 */
public class MagicTextRune extends BaseRune {
    public String text;
    public TextStyle textStyle;
    /** Fill colour as "#rrggbb" or "#aarrggbb". */
    public String textColor;
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public float textSize = DensityUtils.dpToPx(20);
    public float padding = DensityUtils.dpToPx(6);
    public float textWidth;
    public float textHeight;
    public float canvasWidth;
    public float canvasHeight;
    public final Matrix textMatrix = new Matrix();
    public RuneAnimator animator;
    /** Animation progress, 0 at the start and 1 when done. */
    public float progress = 1f;
    private StaticLayout fillLayout;
    private StaticLayout strokeLayout;

    public MagicTextRune() {
        textPaint.setTextSize(textSize);
        strokePaint.setTextSize(textSize);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setColor(0);
    }

    @Override
    public int getWidth() {
        return (int) textWidth;
    }

    @Override
    public int getHeight() {
        return (int) textHeight;
    }

    @Override
    public void setMatrix(Matrix matrix) {
        super.setMatrix(matrix);
        textMatrix.set(matrix);
    }

    /** The matrix the text is drawn with, which may carry an animation offset. */
    public void setDisplayMatrix(Matrix matrix) {
        textMatrix.set(matrix);
    }

    public void applyMatrix(Matrix matrix) {
        setDisplayMatrix(matrix);
    }

    /** Sets the effect; its value becomes the progress. */
    public void setEffect(RuneAnimator effect) {
        animator = effect;
        if (effect != null) {
            effect.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                }
            });
        }
    }

    /** Lays the text out again and measures it; the size includes the padding on each side. */
    public void refresh() {
        String value = text == null ? "" : text;
        int width = 1;
        for (String line : value.split("\n", -1)) {
            width = Math.max(width, (int) Math.ceil(Math.max(textPaint.measureText(line), strokePaint.measureText(line))
                    + strokePaint.getStrokeWidth()));
        }
        fillLayout = new StaticLayout(value, textPaint, width, alignment, 1f, 0f, false);
        strokeLayout = new StaticLayout(value, strokePaint, width, alignment, 1f, 0f, false);
        textWidth = width + padding * 2;
        textHeight = fillLayout.getHeight() + padding * 2;
    }

    /** Center of the text on the view. */
    public PointF getTextPoint() {
        float[] dst = new float[2];
        textMatrix.mapPoints(dst, new float[]{textWidth / 2f, textHeight / 2f});
        return new PointF(dst[0], dst[1]);
    }

    @Override
    public void draw(Canvas canvas) {
        if (fillLayout == null) {
            refresh();
        }
        canvas.save();
        canvas.concat(textMatrix);
        float rest = 1f - progress;
        int alpha = 255;
        if (animator instanceof RuneRotateEffect) {
            canvas.rotate(360f * rest, textWidth / 2f, textHeight / 2f);
        } else if (animator instanceof RuneBounceEffect) {
            int count = Math.max(1, ((RuneBounceEffect) animator).bounceCount);
            canvas.translate(0, -Math.abs((float) Math.sin(progress * Math.PI * count)) * rest * textHeight);
        } else if (animator instanceof RuneSlideEffect) {
            float direction = ((RuneSlideEffect) animator).type == 2 ? 1f : -1f;
            canvas.translate(direction * rest * textWidth, 0);
            alpha = (int) (255 * progress);
        } else if (animator instanceof RuneFadeEffect) {
            alpha = (int) (255 * progress);
        }
        canvas.translate(padding, padding);
        int fillAlpha = textPaint.getAlpha();
        int strokeAlpha = strokePaint.getAlpha();
        textPaint.setAlpha(fillAlpha * alpha / 255);
        strokePaint.setAlpha(strokeAlpha * alpha / 255);
        strokeLayout.draw(canvas);
        fillLayout.draw(canvas);
        textPaint.setAlpha(fillAlpha);
        strokePaint.setAlpha(strokeAlpha);
        canvas.restore();
    }

    @Override
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!textMatrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= textWidth && point[1] <= textHeight;
    }

    @Override
    public void release() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
    }
}
