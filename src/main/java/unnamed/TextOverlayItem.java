/*
 * Text overlay drawn over an icon drawable: the icon gives the item's size, and the text is laid
 * out inside a text region of the icon. draw uses the StaticLayout that only layoutText builds.
 * layoutText shrinks the font until the text fits, cuts the text with an ellipsis at the minimum
 * size, and copies the size, line spacing and line length into an attached mark.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;

public final class TextOverlayItem extends OverlayItem {
    public TextPaint textPaint;
    public Layout.Alignment alignment;
    public Drawable icon;
    /**
     * Font size limits in pixels, from 2 and 32 scaled by the display's scaledDensity.
     */
    private float minTextSize;
    private float maxTextSize;
    public String text;
    private float lineSpacingMultiplier;
    private float lineSpacingExtra;
    /**
     * Built only by layoutText; draw needs it to be non-null whenever an icon is set.
     */
    private StaticLayout layout;
    private Rect iconBounds;
    /**
     * Text region in the icon's local coordinates; it is the whole icon unless
     * setDrawableWithBounds gives other bounds.
     */
    private Rect textBounds;

    private TextOverlayItem(Context context, byte ignored) {
        this.lineSpacingMultiplier = 1.0F;
        this.lineSpacingExtra = 0.0F;
        this.icon = null;
        int iconRes = R.drawable.label_blue;
        this.icon = ContextCompat.getDrawable(context, iconRes);
        this.matrix = new Matrix();
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.iconBounds = new Rect(0, 0, this.icon.getIntrinsicWidth(), this.icon.getIntrinsicHeight());
        this.textBounds = new Rect(0, 0, this.icon.getIntrinsicWidth(), this.icon.getIntrinsicHeight());
        this.minTextSize = dpToPx(2.0F);
        this.maxTextSize = dpToPx(32.0F);
        this.alignment = Layout.Alignment.ALIGN_CENTER;
        // Starts at the largest size, and layoutText shrinks it from there.
        this.textPaint.setTextSize(this.maxTextSize);
        this.textPaint.setShadowLayer(DensityUtils.dpToPx(2.0F), 0.0F, 0.0F, Color.parseColor("#4d000000"));
    }

    public TextOverlayItem(Context context) {
        this(context, (byte) 0);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(this.matrix);
        if (this.icon != null) {
            this.icon.setBounds(this.iconBounds);
            this.icon.draw(canvas);
            canvas.restore();
            // The text gets its own save and restore block under the same matrix, so its translate
            // is undone afterwards.
            canvas.save();
            canvas.concat(this.matrix);
            // A region as wide as the icon is taken as the full region: the text sits at x 0,
            // centered in the icon's height, e.g. icon 200 and layout 80 give y 60. Otherwise it
            // is centered in the region's height, starting at its left.
            if (this.textBounds.width() == this.icon.getIntrinsicWidth()) {
                canvas.translate(0.0F, (float) (this.icon.getIntrinsicHeight() / 2 - this.layout.getHeight() / 2));
            } else {
                canvas.translate((float) this.textBounds.left, (float) (this.textBounds.top + this.textBounds.height() / 2 - this.layout.getHeight() / 2));
            }

            this.layout.draw(canvas);
            canvas.restore();
        }

    }

    @Override
    public final int getWidth() {
        return this.icon.getIntrinsicWidth();
    }

    @Override
    public final int getHeight() {
        return this.icon.getIntrinsicHeight();
    }

    @Override
    public final void release() {
        super.release();
        if (this.icon != null) {
            this.icon = null;
        }

    }

    public final PointF getTextCenterOnScreen() {
        PointF topCenter = null;
        PointF center;
        if (this.textBounds != null) {
            // Example: the region 0,0 to 200,100 under an identity matrix gives the point 100,50.
            center = new PointF((float) (this.textBounds.left + this.textBounds.width() / 2), (float) (this.textBounds.top + this.textBounds.height() / 2));
        } else {
            center = null;
        }

        if (center != null) {
            float[] dst = this.mapPoints(new float[]{center.x, center.y});
            topCenter = new PointF(dst[0], dst[1]);
        }

        return topCenter;
    }

    @Override
    public final Drawable getDrawable() {
        return this.icon;
    }

    @Override
    public final void setDrawable(Drawable drawable) {
        this.icon = drawable;
        // Needs a non-null drawable; both regions reset to its full size, which drops any custom
        // text region.
        this.iconBounds.set(0, 0, this.icon.getIntrinsicWidth(), this.icon.getIntrinsicHeight());
        this.textBounds.set(0, 0, this.icon.getIntrinsicWidth(), this.icon.getIntrinsicHeight());
    }

    public final void setDrawableWithBounds(Drawable drawable, Rect bounds) {
        this.icon = drawable;
        this.iconBounds.set(0, 0, this.icon.getIntrinsicWidth(), this.icon.getIntrinsicHeight());
        if (bounds == null) {
            this.textBounds.set(0, 0, this.icon.getIntrinsicWidth(), this.icon.getIntrinsicHeight());
        } else {
            this.textBounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }

    }

    public final void layoutText() {
        int availableHeight = this.textBounds.height();
        int availableWidth = this.textBounds.width();
        CharSequence displayText = this.text;
        // With no text, an empty region or no positive maximum size, nothing changes and the
        // previous layout stays.
        if (displayText != null && displayText.length() > 0 && availableHeight > 0 && availableWidth > 0 && !(this.maxTextSize <= 0.0F)) {
            float adjustedTextSize = this.maxTextSize;
            int textHeight = this.measureHeight(displayText, availableWidth, adjustedTextSize);
            // Shrinks by 2 px per step but never below the minimum, e.g. with max 96 and min 6 it
            // tries 96, 94, 92 and so on until the height fits.
            for (; textHeight > availableHeight && adjustedTextSize > this.minTextSize; textHeight = this.measureHeight(displayText, availableWidth, adjustedTextSize)) {
                adjustedTextSize = Math.max(adjustedTextSize - 2.0F, this.minTextSize);
            }

            // The text is still too tall at the minimum size, so it is cut to what fits in the
            // region's height.
            if (adjustedTextSize == this.minTextSize && textHeight > availableHeight) {
                TextPaint newPaint = new TextPaint(this.textPaint);
                newPaint.setTextSize(adjustedTextSize);
                StaticLayout staticLayout = new StaticLayout(displayText, newPaint, availableWidth, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineSpacingExtra, false);
                if (staticLayout.getLineCount() > 0) {
                    // The line at the region's bottom edge is dropped, and the line before it
                    // becomes the last one kept.
                    int lastLine = staticLayout.getLineForVertical(availableHeight) - 1;
                    if (lastLine >= 0) {
                        int lineStart = staticLayout.getLineStart(lastLine);
                        int lineEnd = staticLayout.getLineEnd(lastLine);
                        float lineWidth = staticLayout.getLineWidth(lastLine);
                        float ellipseWidth = newPaint.measureText("\u2026");

                        // Removes one character at a time from that line's end until the line plus
                        // the ellipsis fits the region width.
                        while ((float) availableWidth < lineWidth + ellipseWidth) {
                            --lineEnd;
                            lineWidth = newPaint.measureText(displayText.subSequence(lineStart, lineEnd + 1).toString());
                        }

                        // The cut text replaces the item's text for good.
                        this.text = displayText.subSequence(0, lineEnd) + "\u2026";
                    }
                }
            }

            // measureHeight left its last trial size on the shared paint, so the chosen size is
            // set again here.
            this.textPaint.setTextSize(adjustedTextSize);
            // The cast needs the attached mark to be null or a StickerSubtitleMark.
            StickerSubtitleMark stickerTextOverlay = (StickerSubtitleMark) this.mark;
            if (stickerTextOverlay != null) {
                Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
                new StringBuilder().append("Top: ").append(fontMetrics.top).append(", bottom: ").append(fontMetrics.bottom).append(", ascent: ").append(fontMetrics.ascent).append(", descent: ").append(fontMetrics.descent).append(", leading: ").append(fontMetrics.leading);
                // The mark receives the final text size, the paint's font spacing as line space
                // and the region width as line length.
                stickerTextOverlay.setTextSize(this.textPaint.getTextSize());
                stickerTextOverlay.setLineSpace(this.textPaint.getFontSpacing());
                stickerTextOverlay.setLineLength(this.textBounds.width());
                new StringBuilder().append("Line length: ").append(this.textBounds.width());
            }

            // The final layout uses the configured alignment, while the measuring and cutting
            // layouts use ALIGN_NORMAL.
            this.layout = new StaticLayout(this.text, this.textPaint, this.textBounds.width(), this.alignment, this.lineSpacingMultiplier, this.lineSpacingExtra, true);
        }

    }

    private int measureHeight(CharSequence text, int width, float size) {
        this.textPaint.setTextSize(size);
        StaticLayout tempLayout = new StaticLayout(text, this.textPaint, width, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineSpacingExtra, true);
        return tempLayout.getHeight();
    }

    private static float dpToPx(float dp) {
        // Uses scaledDensity, so the user's font scale applies: 32 at a scaledDensity of 3 gives
        // 96 px.
        return App.instance.getResources().getDisplayMetrics().scaledDensity * dp;
    }
}
