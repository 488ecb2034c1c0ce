/*
 * Draws a horizontally scrollable timeline of eight ticks per second, with two draggable thumbs
 * that bound a selected span, and reports that span in milliseconds to rangeListener. leftPosition
 * and rightPosition are pixel offsets along the timeline; on screen each sits at its offset plus
 * scrollOffset, which onScroll shifts within fixed bounds. A touch that lands near a thumb drags
 * it through onThumbMove, which turns pixels into milliseconds with pixelToMillis and chooses
 * which range to report; other touches inside the view go to gestureHelper, which is handed this
 * view as its ScrollListener. onDraw paints the background, centre lines, ticks, selection frame
 * and thumbs in that order, each layer over the one before.
 */
package com.yixia.videomaster.ui.dubbing.widget.musicedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.videomaster.R;

import unnamed.BoundType;
import unnamed.DensityUtils;
import unnamed.GestureHelper;
import unnamed.MusicCutRangeListener;
import unnamed.ScrollListener;

public class MusicCutView extends View implements ScrollListener {
    private final int leftIndex = 0;
    private final int rightIndex = 1;
    /**
     * Start and end of the selection in timeline pixels, not milliseconds; the constructor later
     * sets the end to 200 px.
     */
    double leftPosition = 0.0D;
    double rightPosition = 1.0D;
    private final Paint paint = new Paint(1);
    private String backgroundColor = "#1b1e21";
    private String activeColor = "#ffffff";
    private String inactiveColor = "#565656";
    private String pressedColor = "#3395FF";
    private final Bitmap leftThumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.choose_scroll_left);
    private final Bitmap rightThumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.choose_scroll_right);
    private final Bitmap leftThumbPressedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.choose_scroll_left_blue);
    private final Bitmap rightThumbPressedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.choose_scroll_right_blue);
    /**
     * Thumb grabbed by the current gesture, MIN for the left one and MAX for the right one, or
     * null when the touch missed both.
     */
    private BoundType pressedThumb = null;
    /**
     * While true, the pressed bitmaps and the highlight colour are used for drawing.
     */
    private boolean thumbPressed = false;
    /**
     * While true, onTouchEvent consumes events itself instead of passing them to gestureHelper.
     */
    private boolean thumbDragging = false;
    /**
     * X of the ACTION_DOWN that grabbed a thumb; moves of 5 px or less from here are ignored.
     */
    float downX = 0.0F;
    private GestureHelper gestureHelper = new GestureHelper(getContext(), this);
    private int viewWidth;
    private int timelineHeight;
    private int lineWidth;
    private int thumbStrokeWidth;
    /**
     * Tick heights indexed by tick number modulo 8, filled in the constructor.
     */
    private float[] tickHeights;
    private float visibleOffset;
    private boolean timelinePressed = false;
    private RectF rect;
    private NinePatch leftThumbPatch;
    private NinePatch leftThumbPressedPatch;
    private NinePatch rightThumbPatch;
    private NinePatch rightThumbPressedPatch;
    MusicCutRangeListener rangeListener;
    float paddingMargin;
    /**
     * Screen x of timeline pixel 0; starts at paddingMargin and is kept by onScroll between
     * -(totalWidth - width + paddingMargin) and paddingMargin.
     */
    float scrollOffset;
    float totalWidth;
    int tickInterval;
    /**
     * Length of the timeline in milliseconds, used in the constructor to size totalWidth.
     */
    long totalDuration = 15200L;
    /**
     * Compared with the selection span in onThumbMove; starts at 0.
     */
    long minDuration = 0L;
    private long maxMillis;
    private long minMillis;

    public MusicCutView(Context context) {
        this(context, null);
    }

    public MusicCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // getWidth is still 0 before layout, so onDraw reads the width again on every frame.
        this.viewWidth = getWidth();
        this.paddingMargin = DensityUtils.dpToPx(getResources(), 16);
        this.timelineHeight = DensityUtils.dpToPx(getResources(), 60);
        this.lineWidth = DensityUtils.dpToPx(getResources(), 1);
        this.thumbStrokeWidth = DensityUtils.dpToPx(getResources(), 2);
        this.tickInterval = DensityUtils.dpToPx(getResources(), 5);
        float oddTickHeight = DensityUtils.dpToPx(getResources(), 5.0F);
        float evenTickHeight = DensityUtils.dpToPx(getResources(), 8.0F);
        float secondTickHeight = 2.0F * evenTickHeight;
        float halfSecondTickHeight = DensityUtils.dpToPx(getResources(), 25.0F);
        // One second spans eight ticks: index 0 at each whole second is twice the even height (16
        // dp), index 4 at each half second is 25 dp, indices 2 and 6 are 8 dp and the odd ones 5
        // dp.
        this.tickHeights = new float[]{secondTickHeight, oddTickHeight, evenTickHeight, oddTickHeight, halfSecondTickHeight, oddTickHeight, evenTickHeight, oddTickHeight};
        // Eight ticks per second over totalDuration: with tickInterval at 10 px, 80 px per second
        // times 15.2 s gives 1216 px.
        this.totalWidth = (float) (this.tickInterval * 8) * totalDuration / 1000.0F;
        this.scrollOffset = this.paddingMargin;
        this.rect = new RectF();
        // Each thumb bitmap is wrapped as a nine-patch so that drawThumb can stretch it to the
        // view height.
        this.leftThumbPatch = new NinePatch(leftThumbBitmap, leftThumbBitmap.getNinePatchChunk(), null);
        this.leftThumbPressedPatch = new NinePatch(leftThumbPressedBitmap, leftThumbPressedBitmap.getNinePatchChunk(), null);

        this.rightThumbPatch = new NinePatch(rightThumbBitmap, rightThumbBitmap.getNinePatchChunk(), null);
        this.rightThumbPressedPatch = new NinePatch(rightThumbPressedBitmap, rightThumbPressedBitmap.getNinePatchChunk(), null);
        this.leftPosition = 0.0D;
        this.rightPosition = 200.0D;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (isEnabled()) {
            // Masks out the pointer index; 0, 1, 2, 3 and 6 are MotionEvent's DOWN, UP, MOVE,
            // CANCEL and POINTER_UP.
            switch (event.getAction() & 0xff) {
                default:
                    break;

                case 0: // '\0'
                    if (getParent() != null) {
                        // Keeps a scrolling parent from taking over the gesture while a thumb or
                        // the timeline is dragged.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    float x = event.getX();
                    boolean nearLeft;
                    boolean nearRight;
                    BoundType thumb;
                    // A thumb is hit when the touch lies within twice paddingMargin of its screen
                    // x, so both can be hit when they are close together.
                    if (Math.abs(x - ((float) leftPosition + scrollOffset)) <= paddingMargin * 2.0F) {
                        nearLeft = true;
                    } else {
                        nearLeft = false;
                    }
                    if (Math.abs(x - ((float) rightPosition + scrollOffset)) <= paddingMargin * 2.0F) {
                        nearRight = true;
                    } else {
                        nearRight = false;
                    }
                    thumb = null;
                    // When both are hit, a touch left of the left thumb takes that thumb and one
                    // right of the right thumb takes the right one; between them, a touch past the
                    // middle of the view takes the left thumb and any other touch the right one.
                    if (nearLeft && nearRight) {
                        if (x <= (float) leftPosition + scrollOffset) {
                            thumb = BoundType.MIN;
                        } else if (x >= (float) rightPosition + scrollOffset) {
                            thumb = BoundType.MAX;
                        } else if (x / (float) getWidth() > 0.5F) {
                            thumb = BoundType.MIN;
                        } else {
                            thumb = BoundType.MAX;
                        }
                    } else if (nearLeft) {
                        thumb = BoundType.MIN;
                    } else if (nearRight) {
                        thumb = BoundType.MAX;
                    }
                    if (thumb != null) {
                        BoundType.MIN.equals(thumb);
                    }
                    this.pressedThumb = thumb;
                    new StringBuilder("ACTION_DOWN pressedThumb").append(pressedThumb);
                    if (this.pressedThumb != null) {
                        this.downX = event.getX();
                        this.thumbPressed = true;
                        this.thumbDragging = true;
                        invalidate();
                        break;
                    }

                    // A miss on both thumbs starts a timeline scroll, handing this event to
                    // gestureHelper and returning its result directly.
                    if (event.getY() < (float) getHeight()) {
                        timelinePressed = true;
                        return gestureHelper.onTouch(event);
                    }

                    break;

                case 1: // '\001'
                    this.thumbPressed = false;
                    // The last position is applied on release only if the finger moved more than 5
                    // px from where it went down.
                    if (Math.abs(this.downX - event.getX()) > 5F) {
                        onThumbMove(event);
                    }
                    new StringBuilder("ACTION_UP ").append(thumbPressed);
                    timelinePressed = false;
                    thumbDragging = false;
                    invalidate();
                    break;

                case 2: // '\002'
                    new StringBuilder("ACTION_MOVE pressedThumb").append(pressedThumb);
                    if (pressedThumb != null) {
                        thumbPressed = true;
                        // Moves within 5 px of downX do nothing, so a tap on a thumb does not
                        // shift it.
                        if (thumbDragging && Math.abs(this.downX - event.getX()) > 5F) {
                            onThumbMove(event);
                        }

                    } else if (!thumbDragging && timelinePressed) {
                        return gestureHelper.onTouch(event);
                    }
                    break;

                case 6:
                    invalidate();
                    break;

                // Cancel clears every drag flag so the next gesture starts fresh; pressedThumb is
                // left for the next ACTION_DOWN to replace.
                case 3:
                    thumbPressed = false;
                    thumbDragging = false;
                    timelinePressed = false;
                    invalidate();
                    break;

            }
            // A thumb drag consumes the event here; in every other case gestureHelper decides.
            if (thumbDragging) {
                handled = true;
            } else {
                handled = gestureHelper.onTouch(event);
            }
        }
        return handled;
    }

    /**
     * Shifts the timeline by delta pixels only when it is wider than the view, then clamps
     * scrollOffset between -end and paddingMargin. Example: totalWidth 1216, width 1080 and
     * paddingMargin 32 give end 168, so scrollOffset stays within -168 to 32 and the last timeline
     * pixel stops 32 px short of the right edge.
     */
    @Override
    public final void onScroll(int delta) {
        if (totalWidth > getWidth()) {
            scrollOffset = scrollOffset + (float) delta;
            // 处理滑出边界操作
            int end = (int) (totalWidth - getWidth() + paddingMargin);
            if (scrollOffset > paddingMargin) {
                scrollOffset = (int) paddingMargin;
            } else if (Math.abs(scrollOffset) > end) {
                scrollOffset = -end;
            }
            invalidate();
        }
    }

    /**
     * Moves the grabbed thumb to the touch x, clamps it, and picks what to report from the span in
     * milliseconds between the two thumbs. A thumb's position is stored, and notifyRangeChanged
     * called, only when that span is at least 500 ms and below minDuration; otherwise a computed
     * range is sent through dispatchRange and the thumbs stay where they were. Returns true when
     * the position was stored or no thumb is grabbed.
     */
    private boolean onThumbMove(MotionEvent event) {
        float x = event.getX();
        // Converts screen x to timeline pixels using the size, not the sign, of scrollOffset.
        float scrolledX = x + Math.abs(this.scrollOffset);
        double position = scrolledX - this.paddingMargin;
        new StringBuilder("mScrollingOffset=").append(this.scrollOffset).append("paddingMargin=").append(this.paddingMargin).append(" x=").append(x);
        boolean leftPressed = BoundType.MIN.equals(this.pressedThumb);
        boolean stored = false;
        if (leftPressed) {
            // Left thumb: scrolled further than paddingMargin, 1.5 paddingMargin is added;
            // otherwise a positive scrollOffset is subtracted from x directly.
            if (Math.abs(scrollOffset) > paddingMargin) {
                position += 1.5D * paddingMargin;
            } else {
                position = this.scrollOffset > 0 ? x - this.scrollOffset : scrolledX - paddingMargin;
            }
            // The left thumb is kept between 0 and rightPosition.
            if (!(position <= this.rightPosition)) {
                position = this.rightPosition;
            }
            if (position < 0.0D) {
                position = 0.0D;
            }
            // Span under 500 ms reports the 500 ms ending at the right thumb. Example with
            // tickInterval 10 px: rightPosition 400 px is 5000 ms, so a left thumb at 380 px (4750
            // ms) leaves 250 ms and 4500 to 5000 ms is reported.
            if (pixelToMillisEnd(this.rightPosition) - pixelToMillis(position) < 500L) {
                dispatchRange(pixelToMillisEnd(this.rightPosition) - 500L, pixelToMillisEnd(this.rightPosition));
            } else if (pixelToMillisEnd(this.rightPosition) - pixelToMillis(position) < this.minDuration) {
                stored = true;
                this.leftPosition = position;
                notifyRangeChanged();
                invalidate();
            } else {
                dispatchRange(pixelToMillisEnd(this.rightPosition) - this.minDuration, pixelToMillisEnd(this.rightPosition));
            }
        } else if (BoundType.MAX.equals(this.pressedThumb)) {
            // Right thumb: while the timeline sits at its starting offset, a second paddingMargin
            // is subtracted.
            if (this.scrollOffset == this.paddingMargin) {
                position = scrolledX - 2.0F * this.paddingMargin;
            } else {
                position = scrolledX - this.paddingMargin;
            }
            // Never left of the left thumb; otherwise pushed right by two stroke widths, then
            // capped at totalWidth.
            if (leftPosition > position) {
                position = this.leftPosition;
            } else {
                position += (this.thumbStrokeWidth * 2);
            }
            if (position > this.totalWidth) {
                position = this.totalWidth;
            }
            // Span under 500 ms reports 500 ms starting at the left thumb instead.
            if (pixelToMillisEnd(position) - pixelToMillis(leftPosition) < 500L) {
                dispatchRange(pixelToMillis(leftPosition), pixelToMillis(leftPosition) + 500L);
            } else if (pixelToMillisEnd(position) - pixelToMillis(leftPosition) < this.minDuration) {
                stored = true;
                rightPosition = position;
                notifyRangeChanged();
                invalidate();
            } else {
                dispatchRange(pixelToMillis(leftPosition), pixelToMillis(leftPosition) + this.minDuration);
            }
        } else {
            stored = true;
        }
        return stored;

    }

    /**
     * Reports the stored thumb positions converted to milliseconds; called from onThumbMove only
     * while a thumb is grabbed, since pressedThumb is read here.
     */
    private void notifyRangeChanged() {
        if (this.rangeListener != null) {
            MusicCutRangeListener listener = this.rangeListener;
            long startMillis = pixelToMillis(this.leftPosition);
            long endMillis = pixelToMillisEnd(this.rightPosition);
            this.pressedThumb.compareTo(BoundType.MAX);
            listener.onCutRangeChanged(startMillis, endMillis);
        }
    }

    /**
     * Reports the given millisecond range as it is, without touching the stored thumb positions.
     */
    private void dispatchRange(long startMillis, long endMillis) {
        if (this.rangeListener != null) {
            MusicCutRangeListener listener = this.rangeListener;
            this.pressedThumb.compareTo(BoundType.MAX);
            listener.onCutRangeChanged(startMillis, endMillis);
        }
    }

    // Converts a timeline offset in pixels to milliseconds; one second spans eight ticks.
    private long pixelToMillis(double pixels) {
        // Example: with tickInterval 10 px, 200 px gives 1000 * 200 / 80 = 2500 ms; the fraction
        // is truncated and the result is kept in minMillis.
        this.minMillis = ((long) (1000.0 * pixels / (8 * this.tickInterval)));
        return this.minMillis;
    }

    /**
     * Same conversion as pixelToMillis, but the result is kept in maxMillis.
     */
    private long pixelToMillisEnd(double pixels) {
        this.maxMillis = ((long) (1000.0 * pixels / (8 * this.tickInterval)));
        return this.maxMillis;
    }

    /**
     * Draws one thumb stretched from the top down to the height less the stroke width; index 0 is
     * the left thumb, drawn across the paddingMargin left of x, and any other index the right
     * thumb, drawn across the paddingMargin right of x. Both use the pressed bitmap while any
     * thumb is pressed.
     */
    private void drawThumb(float x, Canvas canvas, int index) {
        int left;
        int right;
        NinePatch patch;
        if (index == 0) {
            if (!this.thumbPressed) {
                patch = this.leftThumbPatch;
            } else {
                patch = this.leftThumbPressedPatch;
            }
            int i = (int) (x - this.paddingMargin);
            left = i + (int) this.paddingMargin;
            right = i;
        } else {
            if (!this.thumbPressed) {
                patch = this.rightThumbPatch;
            } else
                patch = this.rightThumbPressedPatch;
            right = (int) (x - 0.0F);
            left = right + (int) this.paddingMargin;
        }

        rect.top = 0;
        rect.bottom = getHeight() - this.thumbStrokeWidth;
        rect.left = right;
        rect.right = left;
        patch.draw(canvas, rect);
    }

    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.parseColor(this.backgroundColor));
        // The background covers the whole timeline from the stroke width down to timelineHeight,
        // shifted by scrollOffset.
        canvas.drawRect(scrollOffset, thumbStrokeWidth, scrollOffset + totalWidth, timelineHeight, this.paint);

        this.paint.setColor(Color.parseColor(inactiveColor));
        // Inactive centre line over the full timeline, then the active one between the thumbs on
        // top of it; drawRoundLine applies scrollOffset.
        drawRoundLine(canvas, 0.0F, timelineHeight / 2, this.totalWidth, timelineHeight / 2);

        this.paint.setColor(Color.parseColor(this.activeColor));
        drawRoundLine(canvas, (float) leftPosition, timelineHeight / 2, (float) rightPosition, timelineHeight / 2);
        visibleOffset = -scrollOffset;
        viewWidth = getWidth();
        // Only ticks from two intervals left of the visible area up to its right edge are drawn;
        // those strictly between the thumbs use the active colour.
        for (int i = 0; i < totalWidth / tickInterval; i++) {
            if ((visibleOffset - tickInterval * 2 <= tickInterval * i) && (tickInterval * i <= visibleOffset + viewWidth)) {
                if (tickInterval * i > leftPosition && tickInterval * i < rightPosition) {
                    this.paint.setColor(Color.parseColor(this.activeColor));
                } else
                    this.paint.setColor(Color.parseColor(this.inactiveColor));
                float tickX = tickInterval * i;
                // The height comes from the tick's place within its second, centred on the middle
                // line.
                float halfHeightAbove = tickHeights[i % 8] / 2.0F;
                float sameTickX =  tickInterval * i;
                float halfHeightBelow = tickHeights[i % 8] / 2.0F;
                // A tick is a rounded rectangle one lineWidth wide, centred on its x.
                rect.left = (tickX - (float) (lineWidth * 0.5)) + scrollOffset;
                rect.right = sameTickX + (float) (lineWidth * 0.5) + scrollOffset;
                rect.top = timelineHeight / 2 - halfHeightAbove;
                rect.bottom = timelineHeight / 2 + halfHeightBelow;
                canvas.drawRoundRect(rect, lineWidth * 0.5F, lineWidth * 0.5F, this.paint);
            }
        }
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.thumbStrokeWidth);
        if (!this.thumbPressed) {
            this.paint.setColor(Color.parseColor(this.activeColor));
        } else {
            this.paint.setColor(Color.parseColor(this.pressedColor));
        }
        // Stroked frame around the selection, drawn before the thumbs so they cover its ends.
        rect.top = this.thumbStrokeWidth / 2;
        rect.bottom = (getHeight() - 1.5F * this.thumbStrokeWidth);
        rect.left = ((float) leftPosition + scrollOffset);
        rect.right = ((float) rightPosition + scrollOffset);
        canvas.drawRect(rect, paint);
        drawThumb((float) leftPosition + scrollOffset, canvas, 0);
        drawThumb((float) rightPosition + scrollOffset, canvas, 1);
    }

    /**
     * Draws a line as a rounded rectangle one lineWidth thick, turning timeline x into screen x
     * with scrollOffset.
     */
    private void drawRoundLine(Canvas canvas, float x1, float y1, float x2, float y2) {
        rect.left = x1 + scrollOffset;
        rect.right = x2 + scrollOffset;
        rect.top = y1 - (float) (lineWidth * 0.5);
        rect.bottom = y2 + (float) (lineWidth * 0.5);
        canvas.drawRoundRect(rect, this.lineWidth * 0.5F, lineWidth * 0.5F, this.paint);
    }
}
