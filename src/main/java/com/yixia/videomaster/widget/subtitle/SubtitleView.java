/*
 * Draws one movie subtitle mark as text wrapped to the view's width and resting on its bottom
 * padding, and turns touches on it into listener calls. The StaticLayout is built lazily in
 * onDraw. It is set to null whenever the mark, the default size or the view size changes, so the
 * next draw rebuilds it. onDraw also places the delete icon's bounds, which onTouchEvent then
 * tests, so touches are ignored until a layout has been drawn. The GestureDetector tells single
 * taps from double taps, and an up on the shown delete icon reports a delete instead.
 */
package com.yixia.videomaster.widget.subtitle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.sticker.MovieSubtitleMark;

import unnamed.ColorUtils;
import unnamed.DensityUtils;

/**
 * Shows the movie subtitle of the current time along the bottom of the video, in the mark's
 * colour, size and alignment. While selected it has a dashed border and a delete icon; taps,
 * double taps and the delete icon are reported to the listener.
 */
public class SubtitleView extends View {
    private MovieSubtitleMark mark;
    private OnEditSubtitleListener listener;
    /**
     * Its size and colour are reset from the mark on each layout rebuild.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable deleteIcon;
    private final GestureDetector detector;
    /** Default size in sp, used when the mark has none. */
    private float textSize = 12f;
    /**
     * Null means stale: onDraw rebuilds it before drawing, and onTouchEvent ignores touches while
     * it is null.
     */
    private StaticLayout layout;
    /**
     * Y of the top of the text block in view pixels, set with the layout; the frame, the delete
     * icon and the touch cut-off all start from it.
     */
    private float textTop;

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Dashes and gaps are each 2dp, so the frame alternates 2dp of line and 2dp of space.
        float dash = DensityUtils.dpToPx(2.0f);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0.0f));
        deleteIcon = ContextCompat.getDrawable(context, R.drawable.hide_control_icon_delete);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down is what lets the detector receive the rest of the gesture and
                // report taps.
                return true;
            }

            // Fires only after the double-tap timeout passes with no second tap, so a double tap
            // never also reports a single tap.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTapMovieSubtitle(SubtitleView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTapMovieSubtitle(SubtitleView.this);
                }
                return true;
            }
        });
    }

    public void setOnEditSubtitleListener(OnEditSubtitleListener listener) {
        this.listener = listener;
    }

    public MovieSubtitleMark getMark() {
        return mark;
    }

    /** A null mark hides the subtitle. */
    public void setMark(MovieSubtitleMark mark) {
        this.mark = mark;
        layout = null;
        invalidate();
    }

    /** Sets the default text size in sp. */
    public void setTextSize(float size) {
        if (textSize != size) {
            textSize = size;
            layout = null;
            invalidate();
        }
    }

    private void buildLayout() {
        String text = mark.getText() == null ? "" : mark.getText();
        // A mark size of 0 or less falls back to the view's default; the sp value becomes pixels
        // through the display's scale, e.g. 12sp at a scaled density of 2 gives 24px.
        float size = mark.getTextSize() > 0 ? mark.getTextSize() : textSize;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        int color = Color.WHITE;
        // A null or empty colour string keeps white, and a string that Color.parseColor rejects
        // also ends in white through the catch.
        if (!TextUtils.isEmpty(mark.getFontColor())) {
            try {
                color = Color.parseColor(mark.getFontColor());
                // A lightness of 0 is one that was never chosen: the colour is used as it is.
                if (mark.getColorLightness() > 0) {
                    color = ColorUtils.withBrightness(color, mark.getColorLightness());
                }
            } catch (IllegalArgumentException e) {
                color = Color.WHITE;
            }
        }
        textPaint.setColor(color);
        Layout.Alignment alignment = mark.getAlignment() == null ? Layout.Alignment.ALIGN_CENTER : mark.getAlignment();
        // Text width is the view width less horizontal padding, kept at 1 or more so even a very
        // narrow view gets a layout.
        int width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        layout = new StaticLayout(text, textPaint, width, alignment, 1f, 0f, false);
        // Bottom-aligns the text: with a height of 400, bottom padding 20 and a 60px layout, the
        // text starts at y 320.
        textTop = getHeight() - getPaddingBottom() - layout.getHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width and textTop depend on the size, so the layout is dropped and rebuilt on the next
        // draw.
        layout = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to draw without a mark, and a zero width means the view has not been laid out
        // yet.
        if (mark == null || getWidth() == 0) {
            return;
        }
        if (layout == null) {
            buildLayout();
        }
        canvas.save();
        // The layout draws from its own origin, so the canvas is moved to the text's top-left
        // corner and restored afterwards.
        canvas.translate(getPaddingLeft(), textTop);
        layout.draw(canvas);
        canvas.restore();
        if (isSelected()) {
            canvas.drawRect(getPaddingLeft(), textTop, getWidth() - getPaddingRight(),
                    textTop + layout.getHeight(), borderPaint);
            if (deleteIcon != null) {
                // The icon is a square of its intrinsic width centred on the frame's top-left
                // corner: a 40px icon with 16px left padding gets x from -4 to 36 and y from
                // textTop - 20 to textTop + 20.
                int size = deleteIcon.getIntrinsicWidth();
                int left = getPaddingLeft();
                int top = (int) textTop - size / 2;
                deleteIcon.setBounds(left - size / 2, top, left + size / 2, top + size);
                deleteIcon.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The layout is only built by onDraw, so until the first draw with a mark the view takes
        // no touches.
        if (mark == null || layout == null) {
            return false;
        }
        // The bounds tested are those set by the last draw; an up inside them while selected
        // reports a delete and bypasses the detector.
        if (isSelected() && deleteIcon != null && event.getActionMasked() == MotionEvent.ACTION_UP
                && deleteIcon.getBounds().contains((int) event.getX(), (int) event.getY())) {
            if (listener != null) {
                listener.onDeleteMovieSubtitle(this);
            }
            return true;
        }
        // Only touches on the text lines belong to the subtitle; the rest go to the views below.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getY() < textTop
                && !(isSelected() && deleteIcon != null
                && deleteIcon.getBounds().contains((int) event.getX(), (int) event.getY()))) {
            return false;
        }
        // Downs on the text, or on the icon, which reaches half its size above textTop, are passed
        // on so the detector claims them and the matching up comes back here.
        return detector.onTouchEvent(event);
    }
}
