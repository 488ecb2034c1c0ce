/*
 * Timeline overlay that draws a draggable start handle and, once a Mark is set, a dashed line and
 * an end handle placed the mark's length times pixelsPerSecond further right. Dragging the start
 * handle moves the whole mark. On the primary track it is clamped between the neighbouring
 * ClipManager marks; on the secondary (sticker) track it is clamped to lowerBound and upperBound.
 * Dragging the end handle changes only the end, with a minimum length of 5. Every x position is
 * scrollOffset + dragOffset plus a fixed part: setScrollOffset supplies the first term, while
 * setStartPosition and drags set the second. handleRect holds the track image and follows
 * whichever handle was last anchored. On resize and on release, the mark is pushed to ClipManager,
 * SubtitleTimeline or VideoTimeline by its type, and then the primary or secondary callback is
 * told.
 */
package com.yixia.videomaster.widget.zipper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.data.sticker.StaticStickerMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;
import com.yixia.videomaster.widget.timeline.Mark;

import unnamed.ClipManager;
import unnamed.DensityUtils;
import unnamed.DrawableLoader;
import unnamed.PrimaryZipperCallback;
import unnamed.SecondaryZipperCallback;
import unnamed.SubtitleTimeline;
import unnamed.VideoTimeline;

public class ZipperView extends View {
    private static final String TAG = ZipperView.class.getSimpleName();

    /**
     * 3.75 dp in pixels per unit of mark time. Multiplying converts times to x distances, and
     * dividing converts drag distances to time. Example: at density 2 it is 7.5 px, so a 15 px
     * drag shifts by 2 units.
     */
    private float pixelsPerSecond;

    /**
     * Both hit rectangles are recomputed in onDraw, so touch tests use the positions drawn last.
     * endHandleBounds stays empty, and never contains a touch, until a mark has been drawn.
     */
    private RectF handleBounds;
    private RectF endHandleBounds;
    private Bitmap trackBitmap;
    private Bitmap handleBitmap;
    private Bitmap endHandleBitmap;
    /**
     * trackRect is the source region of the track image: its full width and 78 dp tall. handleRect
     * is where that image is drawn: the same width, centred under the start handle bitmap.
     */
    private Rect trackRect;
    private Rect handleRect;
    private Paint linePaint;
    private Mark mark;
    private Path linePath;
    private boolean startHandleTouched;
    private boolean endHandleTouched;
    /**
     * Half the width from the measure spec; it is the x origin for setStartPosition and for the
     * drag clamp bounds.
     */
    private float centerX;
    /**
     * The left edge of the start handle is always drawn at scrollOffset + dragOffset.
     */
    private float dragOffset;
    private float scrollOffset;
    private float lastTouchX;
    /**
     * Primary-track limits in mark time, taken by setMark from the neighbouring marks.
     */
    private float previousEnd;
    private float nextStart;
    /**
     * When true, handleRect follows the start handle; when false, it follows the end handle.
     * setScrollOffset uses this flag to decide where the track image goes.
     */
    private boolean startAnchored = true;
    private boolean isPrimaryTrack = true;
    /**
     * Secondary-track limits in mark time. upperBound is also used as nextStart for the last
     * primary mark, and both start at -1.
     */
    public int upperBound = -1;
    public int lowerBound = -1;

    public ZipperView(Context context) {
        this(context, null);
    }

    public ZipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePath = new Path();
        // Converts 3.75 dp to pixels using the display density.
        pixelsPerSecond = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.75f, getResources().getDisplayMetrics());
        trackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.handle_mask);
        handleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.handle_normal);
        endHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.handle_mark_selected);
        trackRect = new Rect(0, 0, trackBitmap.getWidth(), (int) DensityUtils.dpToPx(78f));
        // Centres the track image under the handle: left = (hw - tw)/2, right = (hw + tw)/2.
        // Example: handle 40 px wide and track 4 px wide give 18 to 22.
        handleRect = new Rect((int) ((handleBitmap.getWidth() - trackBitmap.getWidth()) / 2f), 0, (int) ((handleBitmap.getWidth() + trackBitmap.getWidth()) / 2f), (int) DensityUtils.dpToPx(78f));
        handleBounds = new RectF();
        endHandleBounds = new RectF();
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(DrawableLoader.getColor(getContext(), android.R.color.white));
        linePaint.setStyle(Paint.Style.STROKE);
        float padding = DensityUtils.dpToPx(1f);
        // Dashes 1 dp long with 1 dp gaps.
        linePaint.setPathEffect(new DashPathEffect(new float[]{padding, padding}, 0f));
        linePaint.setStrokeWidth(DensityUtils.dpToPx(1f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = MeasureSpec.getSize(widthMeasureSpec) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // startX is the horizontal centre of the start handle, and y is the vertical centre of the
        // bottom-aligned handle.
        float startX = handleBitmap.getWidth() / 2f + scrollOffset + dragOffset;
        float y = getHeight() - handleBitmap.getHeight() / 2f;

        if (mark != null) {
            // Here duration is a pixel length, not a time.
            float duration = (mark.getEnd() - mark.getStart()) * pixelsPerSecond;
            linePath.rewind();
            linePath.moveTo(startX, y);
            linePath.lineTo(startX + duration, y);
            canvas.drawPath(linePath, linePaint);

            // Centres the end handle bitmap on startX + duration.
            float endHandleX = handleBitmap.getWidth() / 2f - endHandleBitmap.getWidth() / 2f + duration + scrollOffset + dragOffset;
            float endHandleY = getHeight() - endHandleBitmap.getHeight();
            canvas.drawBitmap(endHandleBitmap, endHandleX, endHandleY, null);
            endHandleBounds.set(endHandleX, endHandleY, endHandleX + endHandleBitmap.getWidth(), endHandleY + endHandleBitmap.getHeight());
        }

        // handleRect is not recomputed here; touches and the setters keep it current.
        canvas.drawBitmap(trackBitmap, trackRect, handleRect, null);
        canvas.drawBitmap(handleBitmap, scrollOffset + dragOffset, getHeight() - handleBitmap.getHeight(), null);
        // Stored after drawing, so the next ACTION_DOWN tests the positions just shown.
        handleBounds.left = scrollOffset + dragOffset;
        handleBounds.top = getHeight() - handleBitmap.getHeight();
        handleBounds.right = handleBounds.left + handleBitmap.getWidth();
        handleBounds.bottom = getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // If both handles overlap, the start handle wins because the end test excludes
                // start hits.
                startHandleTouched = isTouchingHandle(event);
                endHandleTouched = !isTouchingHandle(event) && endHandleBounds.contains(event.getX(), event.getY());
                lastTouchX = event.getX();
                if (startHandleTouched) {
                    // Grabbing the start handle adds the mark to ClipManager and removes it from
                    // both timelines before the drag begins.
                    ClipManager.addMark(mark);
                    SubtitleTimeline.removeMark(mark);
                    VideoTimeline.removeMark(mark);
                }
                // True only on a handle hit, so the rest of the gesture comes here; any other
                // touch is declined.
                return startHandleTouched || endHandleTouched;
            case MotionEvent.ACTION_MOVE:
                if (mark == null) {
                    return false;
                }
                float currentX = event.getX();
                float dx = currentX - lastTouchX;
                // lastTouchX is updated each step, so dx and deltaT are increments since the
                // previous event.
                float deltaT = dx / pixelsPerSecond;
                lastTouchX = event.getX();
                if (isPrimaryTrack) {
                    // leftBound is the dragOffset that puts the handle centre at previousEnd.
                    // rightBound is the x of nextStart, used to align the mark's end there.
                    float leftBound = centerX + previousEnd * pixelsPerSecond - handleBitmap.getWidth() / 2f;
                    float rightBound = centerX + nextStart * pixelsPerSecond;
                    float duration = mark.getDuration();
                    if (startHandleTouched) {
                        // dragOffset first follows the finger; each clamp below then overrides it
                        // with a bound.
                        dragOffset += dx;
                        float start = mark.getStart() + deltaT;
                        float end = start + duration;
                        // Example: previousEnd 10, start 12 and a drag of -3 units give 9, so
                        // start becomes 10 and end becomes 10 + duration.
                        if (start < previousEnd) {
                            start = previousEnd;
                            end = start + duration;
                            dragOffset = leftBound;
                        }
                        // Checked after the left clamp, so if the gap is shorter than the
                        // duration, the right limit decides the final start.
                        if (end > nextStart) {
                            end = nextStart;
                            start = end - duration;
                            dragOffset = rightBound - (handleBitmap.getWidth() / 2f + mark.getDuration() * pixelsPerSecond);
                        }
                        mark.setStart(start);
                        mark.setEnd(end);

                        // The track image follows the start handle during a move.
                        handleRect.left = (int) ((handleBitmap.getWidth() - trackBitmap.getWidth()) / 2f + scrollOffset + dragOffset);
                        handleRect.right = handleRect.left + trackBitmap.getWidth();

                        if (primaryListener != null) {
                            primaryListener.onMarkMove(mark);
                        }

                        invalidate();
                    } else if (endHandleTouched) {
                        // The test below uses the new length, duration + deltaT. Example: length 6
                        // and deltaT -1.5 give 4.5, which is at or below 5, so the end is set to
                        // start + 5.
                        float end = mark.getStart() + duration + deltaT;
                        // Keep the mark at least 5 long
                        if (deltaT + duration <= 5.0f) {
                            mark.setEnd(mark.getStart() + 5.0f);
                        } else {
                            // Only ends longer than the minimum are clamped to the next mark's
                            // start.
                            if (end > nextStart) {
                                end = nextStart;
                            }
                            mark.setEnd(end);
                        }

                        // The track image moves under the end handle.
                        float x = (mark.getEnd() - mark.getStart()) * pixelsPerSecond;
                        handleRect.left = (int) (x + ((handleBitmap.getWidth() - trackBitmap.getWidth()) / 2f + scrollOffset + dragOffset));
                        handleRect.right = handleRect.left + trackBitmap.getWidth();
                        // The store is updated only when a listener is set; the mark's type
                        // chooses the store.
                        if (primaryListener != null) {
                            if (mark instanceof MovieSubtitleMark) {
                                ClipManager.replaceMark(mark);
                            } else if (mark instanceof StickerSubtitleMark) {
                                SubtitleTimeline.updateMark(mark);
                            } else if (mark instanceof StaticStickerMark) {
                                VideoTimeline.updateMark(mark);
                            }
                            primaryListener.onMarkResize(mark);
                        }

                        invalidate();
                    }
                } else {
                    // Same geometry as the primary branch, but the limits are the int fields
                    // lowerBound and upperBound.
                    float leftBound = centerX + lowerBound * pixelsPerSecond - handleBitmap.getWidth() / 2f;
                    float rightBound = centerX + upperBound * pixelsPerSecond;
                    float duration = mark.getDuration();
                    if (startHandleTouched) {
                        dragOffset += dx;
                        float start = mark.getStart() + deltaT;
                        float end = start + duration;
                        if (start < lowerBound) {
                            start = lowerBound;
                            end = start + duration;
                            dragOffset = leftBound;
                        }
                        if (end > upperBound) {
                            end = upperBound;
                            start = end - duration;
                            dragOffset = rightBound - (handleBitmap.getWidth() / 2f + mark.getDuration() * pixelsPerSecond);
                        }
                        new StringBuilder("Start: ").append(start).append(", end: ").append(end);
                        mark.setStart(start);
                        mark.setEnd(end);

                        handleRect.left = (int) ((handleBitmap.getWidth() - trackBitmap.getWidth()) / 2f + scrollOffset + dragOffset);
                        handleRect.right = handleRect.left + trackBitmap.getWidth();

                        if (secondaryListener != null) {
                            secondaryListener.onMarkMove(mark);
                        }

                        invalidate();
                    } else if (endHandleTouched) {
                        float end = mark.getStart() + duration + deltaT;
                        // Keep the mark at least 5 long
                        if (deltaT + duration <= 5.0f) {
                            mark.setEnd(mark.getStart() + 5.0f);
                        } else {
                            if (end > upperBound) {
                                end = upperBound;
                            }
                            mark.setEnd(end);
                        }

                        float x = (mark.getEnd() - mark.getStart()) * pixelsPerSecond;
                        handleRect.left = (int) (x + ((handleBitmap.getWidth() - trackBitmap.getWidth()) / 2f + scrollOffset + dragOffset));
                        handleRect.right = handleRect.left + trackBitmap.getWidth();
                        if (secondaryListener != null) {
                            if (mark instanceof MovieSubtitleMark) {
                                ClipManager.replaceMark(mark);
                            } else if (mark instanceof StickerSubtitleMark) {
                                SubtitleTimeline.updateMark(mark);
                            } else if (mark instanceof StaticStickerMark) {
                                VideoTimeline.updateMark(mark);
                            }
                            secondaryListener.onMarkResize(mark);
                        }

                        invalidate();
                    }
                }
                break;
            // Release commits the drag: the stores are updated again and the matching end callback
            // fires. startAnchored records which handle the track image should follow from now on.
            case MotionEvent.ACTION_UP:
                if (mark == null) {
                    return false;
                }
                new StringBuilder("ACTION_UP, mark start: ").append(mark.getStart()).append(", end: ").append(mark.getEnd());
                // At most one of the two flags is set, because the end handle test excludes start
                // handle hits.
                if (startHandleTouched) {
                    startAnchored = true;
                    if (isPrimaryTrack) {
                        if (primaryListener != null) {
                            if (mark instanceof MovieSubtitleMark) {
                                ClipManager.replaceMark(mark);
                            } else if (mark instanceof StickerSubtitleMark) {
                                SubtitleTimeline.updateMark(mark);
                            } else if (mark instanceof StaticStickerMark) {
                                VideoTimeline.updateMark(mark);
                            }
                            primaryListener.onMarkMoveEnd(mark);
                        }
                    } else if (secondaryListener != null) {
                        if (mark instanceof MovieSubtitleMark) {
                            ClipManager.replaceMark(mark);
                        } else if (mark instanceof StickerSubtitleMark) {
                            SubtitleTimeline.updateMark(mark);
                        } else if (mark instanceof StaticStickerMark) {
                            VideoTimeline.updateMark(mark);
                        }
                        secondaryListener.onMarkMoveEnd(mark);
                    }
                }
                if (endHandleTouched) {
                    startAnchored = false;
                    if (isPrimaryTrack) {
                        if (primaryListener != null) {
                            if (mark instanceof MovieSubtitleMark) {
                                ClipManager.replaceMark(mark);
                            } else if (mark instanceof StickerSubtitleMark) {
                                SubtitleTimeline.updateMark(mark);
                            } else if (mark instanceof StaticStickerMark) {
                                VideoTimeline.updateMark(mark);
                            }
                            primaryListener.onMarkResizeEnd(mark);
                        }
                    } else if (secondaryListener != null) {
                        if (mark instanceof MovieSubtitleMark) {
                            ClipManager.replaceMark(mark);
                        } else if (mark instanceof StickerSubtitleMark) {
                            SubtitleTimeline.updateMark(mark);
                        } else if (mark instanceof StaticStickerMark) {
                            VideoTimeline.updateMark(mark);
                        }
                        secondaryListener.onMarkResizeEnd(mark);
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    public PrimaryZipperCallback primaryListener;
    public SecondaryZipperCallback secondaryListener;

    private boolean isTouchingHandle(MotionEvent event) {
        return handleBounds.contains(event.getX(), event.getY());
    }

    /**
     * Sticker marks switch to the secondary track and the secondary handle image. Every other mark
     * is primary, with neighbours looked up in ClipManager's list. Example: marks 0-4, 6-9 and
     * 12-15 with the middle one set give previousEnd 4 and nextStart 12.
     */
    public final void setMark(Mark mark) {
        this.mark = mark;
        if (mark instanceof StickerSubtitleMark || mark instanceof StaticStickerMark) {
            isPrimaryTrack = false;
            handleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.handle_secondary_normal);
        } else {
            isPrimaryTrack = true;
            int index = ClipManager.indexOfMark(mark);

            if (index == 0) {
                previousEnd = 0f;
            } else {
                previousEnd = ClipManager.getMarks().get(index - 1).getEnd();
            }

            // The last mark has no right neighbour, so upperBound must be set before calling this.
            if (index == ClipManager.getMarks().size() - 1) {
                nextStart = upperBound;
            } else {
                nextStart = ClipManager.getMarks().get(index + 1).getStart();
            }
        }
        invalidate();
    }

    /**
     * The offset is negated, so scrolling right moves everything left. When end-anchored, this
     * reads mark, so a mark must be set.
     */
    public final void setScrollOffset(int offset) {
        scrollOffset = -offset;
        if (startAnchored) {
            handleRect.left = (int) ((handleBitmap.getWidth() - trackBitmap.getWidth()) / 2f + scrollOffset + dragOffset);
            handleRect.right = handleRect.left + trackBitmap.getWidth();
        } else {
            float duration = (mark.getEnd() - mark.getStart()) * pixelsPerSecond;
            handleRect.left = (int) (duration + ((handleBitmap.getWidth() - trackBitmap.getWidth()) / 2f + scrollOffset + dragOffset));
            handleRect.right = handleRect.left + trackBitmap.getWidth();
        }
        invalidate();
    }

    /**
     * Puts the start handle's centre at centerX + position before scrolling, because dragOffset +
     * hw/2 = position + centerX. It depends on centerX, so call it after measurement.
     */
    public final void setStartPosition(int position) {
        startAnchored = true;
        dragOffset = position + centerX - handleBitmap.getWidth() / 2f;
        handleRect.left = (int) ((handleBitmap.getWidth() - trackBitmap.getWidth()) / 2f + scrollOffset + dragOffset);
        handleRect.right = handleRect.left + trackBitmap.getWidth();
        invalidate();
    }
}
