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
import unnamed.ProgressListener4;
import unnamed.ScrollListener;

/**
 * Scrollable timeline with ticks and two draggable thumbs that mark a range. Thumb positions are
 * pixels from the timeline start, drawn at position + scrollOffset, and reported to rangeListener
 * in milliseconds at eight ticks per second.
 */
public class MusicCutView extends View implements ScrollListener {
    private final int leftIndex = 0;
    private final int rightIndex = 1;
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
    private BoundType pressedThumb = null;
    private boolean thumbPressed = false;
    private boolean thumbDragging = false;
    float downX = 0.0F;
    private GestureHelper gestureHelper = new GestureHelper(getContext(), this);
    private int viewWidth;
    private int timelineHeight;
    private int lineWidth;
    private int thumbStrokeWidth;
    private float[] tickHeights;
    private float visibleOffset;
    private boolean timelinePressed = false;
    private RectF rect;
    private NinePatch leftThumbPatch;
    private NinePatch leftThumbPressedPatch;
    private NinePatch rightThumbPatch;
    private NinePatch rightThumbPressedPatch;
    ProgressListener4 rangeListener;
    float paddingMargin;
    /**
     * Starts at paddingMargin and goes negative as the timeline scrolls left. onScroll clamps it.
     */
    float scrollOffset;
    float totalWidth;
    int tickInterval;
    /**
     * totalWidth is derived from this only in the constructor, so changing it later does not
     * resize the timeline.
     */
    long totalDuration = 15200L;
    long minDuration = 0L;
    private long maxMillis;
    private long minMillis;

    public MusicCutView(Context paramContext) {
        this(paramContext, null);
    }

    public MusicCutView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public MusicCutView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);

        // getWidth() is 0 before layout, so onDraw reads the width again.
        this.viewWidth = getWidth();
        this.paddingMargin = DensityUtils.dpToPx(getResources(), 16);
        this.timelineHeight = DensityUtils.dpToPx(getResources(), 60);
        this.lineWidth = DensityUtils.dpToPx(getResources(), 1);
        this.thumbStrokeWidth = DensityUtils.dpToPx(getResources(), 2);
        this.tickInterval = DensityUtils.dpToPx(getResources(), 5);
        float f1 = DensityUtils.dpToPx(getResources(), 5.0F);
        float f2 = DensityUtils.dpToPx(getResources(), 8.0F);
        float f3 = 2.0F * f2;
        float f4 = DensityUtils.dpToPx(getResources(), 25.0F);
        // The pattern repeats every 8 ticks, one second. Index 0 is 16dp tall, index 4 (half
        // second) 25dp, other even indices 8dp, odd indices 5dp.
        this.tickHeights = new float[]{f3, f1, f2, f1, f4, f1, f2, f1};
        // Example: tickInterval 10 px gives 80 px per second, so 15200 ms spans 80 * 15.2 = 1216
        // px.
        this.totalWidth = (float) (this.tickInterval * 8) * totalDuration / 1000.0F;
        this.scrollOffset = this.paddingMargin;
        this.rect = new RectF();
        this.leftThumbPatch = new NinePatch(leftThumbBitmap, leftThumbBitmap.getNinePatchChunk(), null);
        this.leftThumbPressedPatch = new NinePatch(leftThumbPressedBitmap, leftThumbPressedBitmap.getNinePatchChunk(), null);

        this.rightThumbPatch = new NinePatch(rightThumbBitmap, rightThumbBitmap.getNinePatchChunk(), null);
        this.rightThumbPressedPatch = new NinePatch(rightThumbPressedBitmap, rightThumbPressedBitmap.getNinePatchChunk(), null);
        this.leftPosition = 0.0D;
        // In pixels, so the initial range depends on density: at 80 px per second this is 2500 ms.
        this.rightPosition = 200.0D;
    }

    public boolean onTouchEvent(MotionEvent motionevent) {
        boolean flag = false;
        if (isEnabled()) {
            // Masking with 0xff drops the pointer index. The cases are MotionEvent DOWN 0, UP 1,
            // MOVE 2, CANCEL 3 and POINTER_UP 6.
            switch (motionevent.getAction() & 0xff) {
                default:
                    break;

                case 0: // '\0'
                    if (getParent() != null) {
                        // This keeps a scrolling parent from taking over the drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    float f = motionevent.getX();
                    boolean flag1;
                    boolean flag2;
                    BoundType boundtype;
                    // A thumb is hit within 2 * paddingMargin of its on-screen x, which is 32dp
                    // either side.
                    if (Math.abs(f - ((float) leftPosition + scrollOffset)) <= paddingMargin * 2.0F) {
                        flag1 = true;
                    } else {
                        flag1 = false;
                    }
                    if (Math.abs(f - ((float) rightPosition + scrollOffset)) <= paddingMargin * 2.0F) {
                        flag2 = true;
                    } else {
                        flag2 = false;
                    }
                    boundtype = null;
                    // When both thumbs are in reach, a touch outside them picks the nearer one. A
                    // touch between them picks MIN in the right half of the view and MAX in the
                    // left half.
                    if (flag1 && flag2) {
                        if (f <= (float) leftPosition + scrollOffset) {
                            boundtype = BoundType.MIN;
                        } else if (f >= (float) rightPosition + scrollOffset) {
                            boundtype = BoundType.MAX;
                        } else if (f / (float) getWidth() > 0.5F) {
                            boundtype = BoundType.MIN;
                        } else {
                            boundtype = BoundType.MAX;
                        }
                    } else if (flag1) {
                        boundtype = BoundType.MIN;
                    } else if (flag2) {
                        boundtype = BoundType.MAX;
                    }
                    if (boundtype != null) {
                        BoundType.MIN.equals(boundtype);
                    }
                    this.pressedThumb = boundtype;
                    new StringBuilder("ACTION_DOWN pressedThumb").append(pressedThumb);
                    if (this.pressedThumb != null) {
                        this.downX = motionevent.getX();
                        this.thumbPressed = true;
                        this.thumbDragging = true;
                        invalidate();
                        break;
                    }

                    // A touch that misses both thumbs goes to gestureHelper, which scrolls the
                    // timeline.
                    if (motionevent.getY() < (float) getHeight()) {
                        timelinePressed = true;
                        return gestureHelper.onTouch(motionevent);
                    }

                    break;

                case 1: // '\001'
                    this.thumbPressed = false;
                    // A press that moved no more than 5 px does not move a thumb.
                    if (Math.abs(this.downX - motionevent.getX()) > 5F) {
                        onThumbMove(motionevent);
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
                        if (thumbDragging && Math.abs(this.downX - motionevent.getX()) > 5F) {
                            onThumbMove(motionevent);
                        }

                    } else if (!thumbDragging && timelinePressed) {
                        return gestureHelper.onTouch(motionevent);
                    }
                    break;

                case 6:
                    invalidate();
                    break;

                case 3:
                    thumbPressed = false;
                    thumbDragging = false;
                    timelinePressed = false;
                    invalidate();
                    break;

            }
            // A thumb drag consumes the event here; otherwise gestureHelper decides.
            if (thumbDragging) {
                flag = true;
            } else {
                flag = gestureHelper.onTouch(motionevent);
            }
        }
        return flag;
    }

    @Override
    public final void onScroll(int delta) {
        // Scrolling applies only when the timeline is wider than the view.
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
     * Maps the touch x to a timeline position for the pressed thumb. It returns true only when a
     * position is stored. A span under 500 ms is never stored; instead the listener receives a 500
     * ms range anchored at the other thumb.
     */
    private boolean onThumbMove(MotionEvent paramMotionEvent) {
        float f = paramMotionEvent.getX();
        float d1 = f + Math.abs(this.scrollOffset);
        double d2 = d1 - this.paddingMargin;
        new StringBuilder("mScrollingOffset=").append(this.scrollOffset).append("paddingMargin=").append(this.paddingMargin).append(" x=").append(f);
        boolean bool3 = BoundType.MIN.equals(this.pressedThumb);
        boolean bool1 = false;
        if (bool3) {
            if (Math.abs(scrollOffset) > paddingMargin) {
                d2 += 1.5D * paddingMargin;
            } else {
                d2 = this.scrollOffset > 0 ? f - this.scrollOffset : d1 - paddingMargin;
            }
            // The left thumb is kept within [0, rightPosition].
            if (!(d2 <= this.rightPosition)) {
                d2 = this.rightPosition;
            }
            if (d2 < 0.0D) {
                d2 = 0.0D;
            }
            if (pixelToMillisEnd(this.rightPosition) - pixelToMillis(d2) < 500L) {
                dispatchRange(pixelToMillisEnd(this.rightPosition) - 500L, pixelToMillisEnd(this.rightPosition));
            } else if (pixelToMillisEnd(this.rightPosition) - pixelToMillis(d2) < this.minDuration) {
                bool1 = true;
                this.leftPosition = d2;
                notifyRangeChanged();
                invalidate();
            } else {
                dispatchRange(pixelToMillisEnd(this.rightPosition) - this.minDuration, pixelToMillisEnd(this.rightPosition));
            }
        } else if (BoundType.MAX.equals(this.pressedThumb)) {
            if (this.scrollOffset == this.paddingMargin) {
                d2 = d1 - 2.0F * this.paddingMargin;
            } else {
                d2 = d1 - this.paddingMargin;
            }
            // The right thumb never passes the left one and never passes totalWidth.
            if (leftPosition > d2) {
                d2 = this.leftPosition;
            } else {
                d2 += (this.thumbStrokeWidth * 2);
            }
            if (d2 > this.totalWidth) {
                d2 = this.totalWidth;
            }
            if (pixelToMillisEnd(d2) - pixelToMillis(leftPosition) < 500L) {
                dispatchRange(pixelToMillis(leftPosition), pixelToMillis(leftPosition) + 500L);
            } else if (pixelToMillisEnd(d2) - pixelToMillis(leftPosition) < this.minDuration) {
                bool1 = true;
                rightPosition = d2;
                notifyRangeChanged();
                invalidate();
            } else {
                dispatchRange(pixelToMillis(leftPosition), pixelToMillis(leftPosition) + this.minDuration);
            }
        } else {
            bool1 = true;
        }
        return bool1;

    }

    /**
     * Reports the stored thumb positions. pressedThumb must be non-null whenever a listener is
     * set, because compareTo is called on it.
     */
    private void notifyRangeChanged() {
        if (this.rangeListener != null) {
            ProgressListener4 localProgressListener4 = this.rangeListener;
            long l1 = pixelToMillis(this.leftPosition);
            long l2 = pixelToMillisEnd(this.rightPosition);
            this.pressedThumb.compareTo(BoundType.MAX);
            localProgressListener4.onProgress(l1, l2);
        }
    }

    private void dispatchRange(long paramLong1, long paramLong2) {
        if (this.rangeListener != null) {
            ProgressListener4 localProgressListener4 = this.rangeListener;
            this.pressedThumb.compareTo(BoundType.MAX);
            localProgressListener4.onProgress(paramLong1, paramLong2);
        }
    }

    // Converts a timeline offset in pixels to milliseconds; one second spans eight ticks.
    private long pixelToMillis(double paramDouble) {
        this.minMillis = ((long) (1000.0 * paramDouble / (8 * this.tickInterval)));
        return this.minMillis;
    }

    /**
     * Same conversion as pixelToMillis, with the result kept in maxMillis. The long cast
     * truncates: at tickInterval 10, 205 px gives 1000 * 205 / 80 = 2562 ms.
     */
    private long pixelToMillisEnd(double paramDouble) {
        this.maxMillis = ((long) (1000.0 * paramDouble / (8 * this.tickInterval)));
        return this.maxMillis;
    }

    /**
     * Index 0 draws the left thumb in the paddingMargin-wide strip ending at x. Index 1 draws the
     * right thumb in the strip starting at x.
     */
    private void drawThumb(float paramFloat, Canvas paramCanvas, int index) {
        int left;
        int right;
        NinePatch localNinePatch;
        if (index == 0) {
            if (!this.thumbPressed) {
                localNinePatch = this.leftThumbPatch;
            } else {
                localNinePatch = this.leftThumbPressedPatch;
            }
            int i = (int) (paramFloat - this.paddingMargin);
            left = i + (int) this.paddingMargin;
            right = i;
        } else {
            if (!this.thumbPressed) {
                localNinePatch = this.rightThumbPatch;
            } else
                localNinePatch = this.rightThumbPressedPatch;
            right = (int) (paramFloat - 0.0F);
            left = right + (int) this.paddingMargin;
        }

        rect.top = 0;
        rect.bottom = getHeight() - this.thumbStrokeWidth;
        rect.left = right;
        rect.right = left;
        localNinePatch.draw(paramCanvas, rect);
    }

    /**
     * Drawing order matters because each layer paints over the one before it: background, full
     * inactive line, active line, ticks, selection frame, then thumbs.
     */
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.parseColor(this.backgroundColor));
        canvas.drawRect(scrollOffset, thumbStrokeWidth, scrollOffset + totalWidth, timelineHeight, this.paint);

        this.paint.setColor(Color.parseColor(inactiveColor));
        drawRoundLine(canvas, 0.0F, timelineHeight / 2, this.totalWidth, timelineHeight / 2);

        this.paint.setColor(Color.parseColor(this.activeColor));
        drawRoundLine(canvas, (float) leftPosition, timelineHeight / 2, (float) rightPosition, timelineHeight / 2);
        visibleOffset = -scrollOffset;
        viewWidth = getWidth();
        // Only ticks from two intervals left of the visible start to the view's right edge are
        // drawn.
        for (int i = 0; i < totalWidth / tickInterval; i++) {
            if ((visibleOffset - tickInterval * 2 <= tickInterval * i) && (tickInterval * i <= visibleOffset + viewWidth)) {
                // Only ticks strictly between the thumbs use the active colour.
                if (tickInterval * i > leftPosition && tickInterval * i < rightPosition) {
                    this.paint.setColor(Color.parseColor(this.activeColor));
                } else
                    this.paint.setColor(Color.parseColor(this.inactiveColor));
                float f1 = tickInterval * i;
                float f2 = tickHeights[i % 8] / 2.0F;
                float f3 =  tickInterval * i;
                float f4 = tickHeights[i % 8] / 2.0F;
                // Each tick is lineWidth wide and centred on its x, with its height centred on the
                // timeline midline.
                rect.left = (f1 - (float) (lineWidth * 0.5)) + scrollOffset;
                rect.right = f3 + (float) (lineWidth * 0.5) + scrollOffset;
                rect.top = timelineHeight / 2 - f2;
                rect.bottom = timelineHeight / 2 + f4;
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
        rect.top = this.thumbStrokeWidth / 2;
        rect.bottom = (getHeight() - 1.5F * this.thumbStrokeWidth);
        rect.left = ((float) leftPosition + scrollOffset);
        rect.right = ((float) rightPosition + scrollOffset);
        canvas.drawRect(rect, paint);
        drawThumb((float) leftPosition + scrollOffset, canvas, 0);
        drawThumb((float) rightPosition + scrollOffset, canvas, 1);
    }

    private void drawRoundLine(Canvas canvas, float x1, float y1, float x2, float y2) {
        rect.left = x1 + scrollOffset;
        rect.right = x2 + scrollOffset;
        rect.top = y1 - (float) (lineWidth * 0.5);
        rect.bottom = y2 + (float) (lineWidth * 0.5);
        canvas.drawRoundRect(rect, this.lineWidth * 0.5F, lineWidth * 0.5F, this.paint);
    }
}
