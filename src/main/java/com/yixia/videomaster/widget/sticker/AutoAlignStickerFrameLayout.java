/*
 * Draws a three-by-three alignment grid over a sticker editing surface and turns lists of timeline
 * marks into on-screen overlay items. updateMarks walks each subtitle or static sticker mark. For
 * each one it reuses a pooled overlay from StickersCache or builds a new one. It then places the
 * overlay either from the mark's saved center, scale and angle, or by letting the base view place
 * it and then fitting it to 60% of the canvas. While the grid is shown, lifting a finger snaps the
 * selected sticker to the center of the cell under it and rebuilds the overlays from the timeline.
 * syncMarkFromSticker copies an overlay's geometry back into its mark, storing positions both in
 * pixels and normalized to -1..1 with y pointing up.
 */
package com.yixia.videomaster.widget.sticker;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.yixia.videomaster.data.FontsManager;
import com.yixia.videomaster.data.sticker.StaticStickerMark;
import com.yixia.videomaster.data.sticker.StickerMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;
import com.yixia.videomaster.data.sticker.StickersCache;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.List;

import unnamed.OverlayAddListener;
import unnamed.DrawableOverlayItem;
import unnamed.OverlayItem;
import unnamed.OverlayTapListener;
import unnamed.StoragePaths;
import unnamed.StringUtils;
import unnamed.SubtitleTimeline;
import unnamed.TextOverlayItem;
import unnamed.ThumbnailUtils;
import unnamed.VideoTimeline;

/**
 * Reads and writes overlays, selectedOverlay, drawableCache, editable, limitMarkId and
 * limitEnabled, which are inherited from StickerView.
 */
public class AutoAlignStickerFrameLayout extends StickerView {
    static final String TAG = AutoAlignStickerFrameLayout.class.getSimpleName();

    /**
     * When true, onDraw paints the shaded cells and grid lines. showCrossLines and hideCrossLines
     * set and clear it together with alignEnabled.
     */
    private boolean crossVisible;
    /**
     * When true, onTouchEvent reports every event as handled and snaps the selected sticker on
     * ACTION_UP instead of letting the base view handle the touch.
     */
    private boolean alignEnabled;

    /**
     * Four segments, each a start and end point: two vertical lines at one and two thirds of the
     * width, then two horizontal lines. onMeasure fills them in.
     */
    private List<PointF[]> crossLines;
    /**
     * Nine grid cells in row-major order, where index i is column i % 3 and row i / 3. Used both
     * for drawing and for snap hit-testing.
     */
    private List<RectF> shadeRects;
    private Paint crossPaint;
    private Paint shadePaint;
    /**
     * Backing values for the animated alpha properties. ObjectAnimator drives them through the
     * public setters, which it finds by the property names.
     */
    private int crossPaintAlpha;
    private int shadePaintAlpha;

    private OverlayTapListener centerStickerListener;
    /**
     * Copy of the mark list last applied by updateMarks. It is compared against each new list so
     * an unchanged list can skip the rebuild.
     */
    private List<Mark> currentMarks = new ArrayList<>();

    public AutoAlignStickerFrameLayout(Context context) {
        super(context, null);
        initPaints();
    }

    public AutoAlignStickerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public void setOnCenterStickerListener(OverlayTapListener centerStickerListener) {
        this.centerStickerListener = centerStickerListener;
    }

    /**
     * Allocates the reusable grid geometry once. onMeasure only mutates these objects and relies
     * on there being exactly four lines and nine cells.
     */
    private void initPaints() {
        crossLines = new ArrayList<>();
        shadeRects = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            PointF start = new PointF();
            PointF end = new PointF();
            crossLines.add(new PointF[]{start, end});
        }

        for (int i = 0; i < 9; i++) {
            RectF rect = new RectF();
            shadeRects.add(rect);
        }
        crossPaint = new Paint();
        crossPaint.setColor(Color.parseColor("#ffffff"));
        crossPaint.setAntiAlias(true);
        crossPaint.setStrokeWidth(1);

        shadePaint = new Paint();
        shadePaint.setColor(Color.parseColor("#000000"));
        // Clears the will-not-draw flag so the framework calls onDraw and the grid can be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The selection is dropped first, then the flip, rotate and delete control items are
        // released and nulled. This happens before the base view detaches.
        deselectOverlay();
        if (flipItem != null) {
            flipItem.release();
            flipItem = null;
        }

        if (rotateItem != null) {
            rotateItem.release();
            rotateItem = null;
        }

        if (deleteItem != null) {
            deleteItem.release();
            deleteItem = null;
        }

        drawableCache.trim(-1);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        // Splits each dimension into three equal cells with one-pixel gaps for the two lines. With
        // width 302, isolateW is 100, the lines sit at x 100 and 201, and the cells span 0-100,
        // 101-201 and 202-302.
        float isolateW = (width - 2f) / 3;
        float isolateH = (height - 2f) / 3;
        final int n = crossLines.size();
        for (int i = 0; i < n; i++) {
            PointF[] pointFs = crossLines.get(i);
            if (i == 0) {
                pointFs[0].set(isolateW, 0);
                pointFs[1].set(isolateW, height);
            } else if (i == 1) {
                // The second line sits one pixel past two cell widths to leave room for the first
                // line's one-pixel gap.
                pointFs[0].set(isolateW * 2 + 1, 0);
                pointFs[1].set(isolateW * 2 + 1, height);
            } else if (i == 2) {
                pointFs[0].set(0, isolateH);
                pointFs[1].set(width, isolateH);
            } else {
                pointFs[0].set(0, isolateH * 2 + 1);
                pointFs[1].set(width, isolateH * 2 + 1);
            }
        }

        final int m = shadeRects.size();
        for (int i = 0; i < m; i++) {
            RectF rectF = shadeRects.get(i);

            float left;
            float right;
            float top;
            float bottom;

            // The column, from i % 3, picks the horizontal span. The last column starts after both
            // line gaps and ends at the measured width.
            if (i % 3 == 0) {
                left = 0;
                right = isolateW;
            } else if (i % 3 == 1) {
                left = isolateW + 1;
                right = left + isolateW;
            } else {
                left = isolateW * 2 + 2;
                right = width;
            }

            // The row, from i / 3, picks the vertical span the same way, so index 4 is the center
            // cell.
            if (i / 3 == 0) {
                top = 0;
                bottom = isolateH;
            } else if (i / 3 == 1) {
                top = isolateH + 1;
                bottom = top + isolateH;
            } else {
                top = isolateH * 2 + 2;
                bottom = height;
            }
            rectF.set(left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cells are shaded first so the lines are drawn on top of them.
        if (crossVisible) {
            for (RectF rectF : shadeRects) {
                canvas.drawRect(rectF, shadePaint);
            }

            for (PointF[] pointFs : crossLines) {
                canvas.drawLine(pointFs[0].x, pointFs[0].y, pointFs[1].x, pointFs[1].y, crossPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Snapping happens only on finger lift, while the grid is active and a sticker is
        // selected.
        if (alignEnabled && event.getActionMasked() == MotionEvent.ACTION_UP &&
                selectedOverlay != null) {
            // 吸附中心点
            Mark mark = selectedOverlay.getMark();
            // Only sticker marks have a point and angle to reset. Other marks skip snapping and
            // the rebuild.
            if (mark != null && mark instanceof StickerMark) {
                StickerMark currentMark = (StickerMark) mark;
                float x = event.getX();
                float y = event.getY();
                // The lift position, not the sticker's center, picks the cell, and the first
                // containing cell wins. RectF.contains excludes the right and bottom edges, so a
                // lift exactly on a grid line matches no cell and the sticker stays where it is.
                for (RectF rectF : shadeRects) {
                    if (rectF.contains(x, y)) {
                        float oX = rectF.centerX();
                        float oY = rectF.centerY();
                        // Resets rotation and moves the center to the cell center, then stores the
                        // change in SubtitleTimeline. For example, the middle cell of a 302 by 302
                        // view is centered at 151, 151.
                        currentMark.setAngle(0f);
                        currentMark.setPoint(new PointF(oX, oY));
                        SubtitleTimeline.updateMark(currentMark);
                        break;
                    }
                }
                // Emptying currentMarks makes the next update differ from the cached list. The
                // overlays are then rebuilt from the timeline marks at this mark's start time even
                // if that list is unchanged.
                clearMarks();
                setEditableMarks(SubtitleTimeline.findMarksAt(mark.getStart()));
                // The listener receives the same selected overlay after the rebuild, so it can
                // react to the snapped position.
                if (centerStickerListener != null) {
                    centerStickerListener.onOverlayTapped(selectedOverlay);
                }
            }
        }

        // Short-circuit: while alignEnabled is true, every event is reported as handled and the
        // base view's touch handling never runs.
        return alignEnabled || super.onTouchEvent(event);
    }

    /**
     * Sets editable before rebuilding, although setMarks passes editable as true anyway.
     */
    public final void setEditableMarks(List<? extends Mark> marks) {
        editable = true;
        setMarks(marks);
    }

    /**
     * Rebuilds with editable on, no saving, no forcing and no target mark, so a list equal to
     * currentMarks is skipped.
     */
    public final void setMarks(List<? extends Mark> marks) {
        updateMarks(marks, true, false, false, null);
    }

    /**
     * save makes each add callback write the overlay's geometry back to a timeline. force rebuilds
     * even when marks equals currentMarks. A non-null mark is passed to addOverlay for overlays
     * placed from a saved center, and it also bypasses the equality skip.
     */
    public final void updateMarks(List<? extends Mark> marks, boolean editable, final boolean save, boolean force, Mark mark) {
        this.editable = editable;
        if (editable) {
            setFlipIconVisibility(VISIBLE);
        } else {
            setFlipIconVisibility(INVISIBLE);
        }

        // Null or empty input clears the cached list and the selection and requests a redraw,
        // without adding anything.
        if (marks == null || marks.size() == 0) {
            currentMarks.clear();
            deselectOverlay();
            postInvalidate();
            return;
        } else {
            if (mark == null) {
                // 如果是null
                if (marks.equals(currentMarks) && !force) {
                    // 无需更新
                    return;
                }
            }
        }

        // The current selection is dropped before the new overlays are added.
        deselectOverlay();
        StringBuilder sb = new StringBuilder("Update stickers: ");
        sb.append(marks);
        for (Mark stickerMark : marks) {
            if (stickerMark instanceof StickerSubtitleMark) {
                StickerSubtitleMark sm = (StickerSubtitleMark) stickerMark;
                sm.setCanvasWidth(getWidth());
                sm.setCanvasHeight(getHeight());
                // Tries to reuse a pooled text overlay for this mark and creates a new one when
                // the pool returns null.
                TextOverlayItem textOverlayItem = StickersCache.getInstance().
                        getRecycleTextSticker(sm);
                sb = new StringBuilder("sticker pool text size = ");
                sb.append(StickersCache.getInstance().textStickersSize())
                        .append(", drawable size = ");
                sb.append(StickersCache.getInstance().drawableStickersSize());
                if (textOverlayItem == null) {
                    textOverlayItem = new TextOverlayItem(getContext());
                }

                // A pooled item already bound to an equal mark keeps its text setup. Only its
                // background drawable is reloaded, either from the cache or straight from the
                // sticker file.
                if (textOverlayItem.getMark() != null &&
                        textOverlayItem.getMark().equals(sm)) {
                    Drawable drawable;

                    if (drawableCache.get(sm.getStickerPath()) == null) {
                        drawable = Drawable.createFromPath(sm.getStickerPath());
                    } else {
                        drawable = drawableCache.get(sm.getStickerPath());
                    }

                    if (drawable != null) {
                        textOverlayItem.setDrawableWithBounds(drawable, sm.getTextRect());
                        drawableCache.put(sm.getStickerPath(), drawable);
                    }
                } else {
                    // Otherwise the item is fully rebound: text, color, alignment (defaulting to
                    // centered), typeface and background, and then the text is laid out.
                    textOverlayItem.setMark(sm);
                    textOverlayItem.text = sm.getText();
                    // Color.parseColor throws IllegalArgumentException when the stored color
                    // string is not a valid color.
                    int color = Color.parseColor(sm.getFontColor());
                    textOverlayItem.textPaint.setColor(color);
                    textOverlayItem.alignment = sm.getAlignment() == null
                            ? Layout.Alignment.ALIGN_CENTER : sm.getAlignment();

                    Typeface typeface = loadTypeface(sm.getFontId());
                    textOverlayItem.textPaint.setTypeface(typeface);

                    Drawable drawable;

                    // Drawables are looked up by sticker path in drawableCache and stored back
                    // after loading, so later marks with the same path reuse one drawable.
                    if (drawableCache.get(sm.getStickerPath()) == null) {
                        drawable = ThumbnailUtils.getDrawable(sm.getStickerPath());
                    } else {
                        drawable = drawableCache.get(sm.getStickerPath());
                    }

                    if (drawable != null) {
                        textOverlayItem.setDrawableWithBounds(drawable, sm.getTextRect());
                        drawableCache.put(sm.getStickerPath(), drawable);
                    }

                    textOverlayItem.layoutText();
                }

                // Returns the configured item to the pool so a later update for an equal mark can
                // reuse it.
                StickersCache.getInstance().putbackTextSticker(textOverlayItem);

                // A saved center means the mark was placed before, so its geometry is rebuilt from
                // the mark instead of the default placement.
                if (sm.hasCenterPoint()) {

                    float oW = textOverlayItem.icon.getIntrinsicWidth();
                    float oH = textOverlayItem.icon.getIntrinsicHeight();

                    PointF point = sm.getPoint();
                    Matrix matrix = new Matrix();
                    // Post operations apply in sequence: first translate so the icon's center
                    // lands on the point, then scale and rotate about that point. A different
                    // order would move the pivot and shift the sticker.
                    matrix.postTranslate(point.x - oW / 2, point.y - oH / 2);
                    matrix.postScale(sm.getScale(), sm.getScale(), point.x, point.y);
                    matrix.postRotate(sm.getAngle(), point.x, point.y);

                    PointF outPoint = new PointF();
                    float x = point.x;
                    float y = point.y;
                    // Normalizes to -1..1 with y up. In a 400 by 600 view, point 300, 150 gives x
                    // (300-200)/200 = 0.5 and y (300-150)/300 = 0.5.
                    float cW = getWidth() / 2f;
                    float cH = getHeight() / 2f;
                    outPoint.x = (x - cW) / cW;
                    outPoint.y = (cH - y) / cH;
                    sm.setX(outPoint.x);
                    sm.setY(outPoint.y);

                    // The saved text center is normalized the same way, but only when one exists.
                    PointF textPoint = sm.getTextPoint();
                    if (textPoint != null) {
                        PointF textOutPoint = new PointF();
                        float tX = textPoint.x;
                        float tY = textPoint.y;
                        textOutPoint.x = (tX - cW) / cW;
                        textOutPoint.y = (cH - tY) / cH;
                        sm.setTextX(textOutPoint.x);
                        sm.setTextY(textOutPoint.y);
                    }

                    StringBuilder str = new StringBuilder("Add sticker, hasCenterPoint: ");
                    str.append(sm);
                    // With save set, the callback writes the mark back to SubtitleTimeline once
                    // the overlay is added.
                    addOverlay(textOverlayItem, matrix, new OverlayAddListener() {
                        @Override
                        public void onOverlayAdded(OverlayItem overlay) {
                            if (save) {
                                if (overlay instanceof TextOverlayItem) {
                                    StickerSubtitleMark sm = (StickerSubtitleMark) overlay.getMark();
                                    SubtitleTimeline.updateMark(sm);
                                }
                            }
                        }
                    }, mark);
                } else {
                    // Without a saved center, the base view chooses the placement. With save set,
                    // the callback then derives all of the mark's geometry from that placement.
                    addOverlay(textOverlayItem, new OverlayAddListener() {
                        @Override
                        public void onOverlayAdded(OverlayItem overlay) {
                            // 初始化model的一些属性
                            if (save) {
                                if (overlay instanceof TextOverlayItem) {
                                    StickerSubtitleMark sm = (StickerSubtitleMark) overlay.getMark();
                                    PointF point = overlay.getCenterOnScreen();
                                    sm.setPoint(point);
                                    // 缩放到画布宽高的60%以内
                                    float w = overlay.getWidth() * overlay.getScale();
                                    float h = overlay.getHeight() * overlay.getScale();

                                    // Fit factor limiting the sticker to 60% of the canvas. For
                                    // example, a 1000 by 800 canvas and a 400 by 200 overlay give
                                    // 1.5 and 2.4, so 1.5 is applied and the sticker becomes 600
                                    // wide. Small stickers are enlarged as well.
                                    float scaleW = (sm.getCanvasWidth() * 0.6f) / w;
                                    float scaleH = (sm.getCanvasHeight() * 0.6f) / h;
                                    float scale = Math.min(scaleW, scaleH);
                                    Matrix matrix = overlay.getMatrix();
                                    matrix.postScale(scale, scale, point.x, point.y);
                                    overlay.setMatrix(matrix);

                                    // The scale is read back after the matrix change, so the mark
                                    // stores the overlay's total scale rather than only the fit
                                    // factor.
                                    sm.setScale(overlay.getScale());
                                    PointF outPoint = new PointF();
                                    computeStickerPosition(overlay, outPoint);
                                    sm.setX(outPoint.x);
                                    sm.setY(outPoint.y);
                                    TextOverlayItem overlayItem = (TextOverlayItem) overlay;
                                    sm.setTextPoint(overlayItem.getTextCenterOnScreen());

                                    PointF textOut = new PointF();
                                    computeTextPosition(overlayItem, textOut);
                                    sm.setTextX(textOut.x);
                                    sm.setTextY(textOut.y);

                                    SubtitleTimeline.updateMark(sm);
                                    new StringBuilder("Add sticker, callback: ").append(sm);
                                }
                            }
                        }
                    });
                }
            } else if (stickerMark instanceof StaticStickerMark) {
                // Static stickers follow the same flow but have no text, and they persist to
                // VideoTimeline instead of SubtitleTimeline.
                StaticStickerMark sm = (StaticStickerMark) stickerMark;
                sm.setCanvasWidth(getWidth());
                sm.setCanvasHeight(getHeight());
                Drawable drawable;

                if (drawableCache.get(sm.getStickerPath()) == null) {
                    drawable = ThumbnailUtils.getDrawable(sm.getStickerPath());
                } else {
                    drawable = drawableCache.get(sm.getStickerPath());
                }

                // When no drawable can be loaded, the whole update returns here. Later marks are
                // not added, and currentMarks keeps its previous list.
                if (drawable == null) {
                    Log.e(TAG, "create drawable failed, path : " + sm.getStickerPath());
                    return;
                }

                drawableCache.put(sm.getStickerPath(), drawable);
                DrawableOverlayItem drawableOverlayItem = StickersCache.getInstance().
                        getRecyclerDrawableSticker(sm);
                if (drawableOverlayItem == null) {
                    drawableOverlayItem = new DrawableOverlayItem(drawable);
                }

                // A pooled item bound to an equal mark only receives the fresh drawable. Otherwise
                // the mark is rebound. Both paths register the item with the cache.
                if (drawableOverlayItem.getMark() != null &&
                        drawableOverlayItem.getMark().equals(sm)) {
                    StickersCache.getInstance().saveDrawableSticker(drawableOverlayItem);
                    drawableOverlayItem.drawable = drawable;
                } else {
                    drawableOverlayItem.setMark(sm);
                    StickersCache.getInstance().saveDrawableSticker(drawableOverlayItem);
                }

                // Same saved-geometry path as text stickers, using the drawable's intrinsic size
                // as the base size.
                if (sm.hasCenterPoint()) {

                    float oW = drawableOverlayItem.drawable.getIntrinsicWidth();
                    float oH = drawableOverlayItem.drawable.getIntrinsicHeight();

                    PointF point = sm.getPoint();
                    Matrix matrix = new Matrix();
                    matrix.postTranslate(point.x - oW / 2, point.y - oH / 2);
                    matrix.postScale(sm.getScale(), sm.getScale(), point.x, point.y);
                    matrix.postRotate(sm.getAngle(), point.x, point.y);

                    PointF outPoint = new PointF();
                    float x = point.x;
                    float y = point.y;
                    float cW = getWidth() / 2f;
                    float cH = getHeight() / 2f;
                    outPoint.x = (x - cW) / cW;
                    outPoint.y = (cH - y) / cH;
                    sm.setX(outPoint.x);
                    sm.setY(outPoint.y);

                    // With save set, the callback stores the mark in VideoTimeline once the
                    // overlay is added.
                    addOverlay(drawableOverlayItem, matrix, new OverlayAddListener() {
                        @Override
                        public void onOverlayAdded(OverlayItem overlay) {
                            if (save && overlay instanceof DrawableOverlayItem) {
                                StaticStickerMark sm = (StaticStickerMark) overlay.getMark();
                                VideoTimeline.updateMark(sm);
                            }
                        }
                    }, mark);
                } else {
                    // Same default placement and 60% fit as the text branch, without a text
                    // position.
                    addOverlay(drawableOverlayItem, new OverlayAddListener() {
                        @Override
                        public void onOverlayAdded(OverlayItem overlay) {
                            if (save) {
                                StaticStickerMark sm = (StaticStickerMark) overlay.getMark();
                                PointF point = overlay.getCenterOnScreen();
                                sm.setPoint(point);
                                // 缩放到画布宽高的60%以内
                                float w = overlay.getWidth() * overlay.getScale();
                                float h = overlay.getHeight() * overlay.getScale();

                                float scaleW = (sm.getCanvasWidth() * 0.6f) / w;
                                float scaleH = (sm.getCanvasHeight() * 0.6f) / h;
                                float scale = Math.min(scaleW, scaleH);

                                Matrix matrix = overlay.getMatrix();
                                matrix.postScale(scale, scale, point.x, point.y);
                                overlay.setMatrix(matrix);

                                sm.setScale(overlay.getScale());
                                PointF outPoint = new PointF();
                                computeStickerPosition(overlay, outPoint);
                                sm.setX(outPoint.x);
                                sm.setY(outPoint.y);
                                VideoTimeline.updateMark(sm);
                            }
                        }
                    });
                }
            }
        }
        // currentMarks is replaced only after every overlay has been added, so it reflects the
        // list just applied.
        postInvalidate();
        currentMarks.clear();
        currentMarks.addAll(marks);
        drawableCache.toString();
    }

    /**
     * An empty id or the literal "unselect" turns limiting off. Any other id selects the overlay
     * whose mark has that id, with the last match winning, and turns limiting on even when nothing
     * matches.
     */
    public void setLimitMarkId(String id) {
        this.limitMarkId = id;
        if (TextUtils.isEmpty(id) || "unselect".equals(id)) {
            limitEnabled = false;
        } else {
            for (OverlayItem overlay : overlays) {
                if (overlay.getMark().getId().equals(id)) {
                    selectedOverlay = overlay;
                }
            }
            limitEnabled = true;
        }
    }

    /**
     * Forces the next updateMarks call to rebuild, since any non-empty list will no longer equal
     * the cached one.
     */
    public final void clearMarks() {
        currentMarks.clear();
    }

    @Override
    protected final void syncMarkFromSticker(OverlayItem drawable) {
        super.syncMarkFromSticker(drawable);
        if (drawable instanceof TextOverlayItem) {
            StickerSubtitleMark mark = (StickerSubtitleMark) drawable.getMark();
            PointF centerOnScreen = drawable.getCenterOnScreen();

            mark.setScale(drawable.getScale());
            mark.setPoint(centerOnScreen);

            mark.setSelected(true);

            PointF outPoint = new PointF();
            computeStickerPosition(drawable, outPoint);
            mark.setX(outPoint.x);
            mark.setY(outPoint.y);

            mark.setAngle(drawable.getRotation());
            TextOverlayItem textSticker = (TextOverlayItem) drawable;
            mark.setTextPoint(textSticker.getTextCenterOnScreen());

            PointF textOut = new PointF();
            computeTextPosition(textSticker, textOut);
            mark.setTextX(textOut.x);
            mark.setTextY(textOut.y);

            SubtitleTimeline.updateMark(mark);
            SubtitleTimeline.selectMark(mark.getId());
        } else if (drawable instanceof DrawableOverlayItem) {
            StaticStickerMark mark = (StaticStickerMark) drawable.getMark();
            PointF centerOnScreen = drawable.getCenterOnScreen();

            float width = drawable.getWidth() * drawable.getScale();
            float scale = width / mark.getCanvasWidth();

            mark.setScale(drawable.getScale());
            mark.setPoint(centerOnScreen);

            mark.setSelected(true);

            PointF outPoint = new PointF();
            computeStickerPosition(drawable, outPoint);
            mark.setX(outPoint.x);
            mark.setY(outPoint.y);

            mark.setAngle(drawable.getRotation());
            VideoTimeline.updateMark(mark);
            VideoTimeline.selectMark(mark.getId());
        }
    }

    /**
     * Applies the same pixel-to-normalized mapping used in updateMarks, taking the overlay's
     * current screen center. The view center maps to 0, 0.
     */
    private void computeStickerPosition(OverlayItem item, PointF outPoint) {
        PointF center = item.getCenterOnScreen();
        item.getWidth();
        // 计算为 -1 到 1 , 用来做 vertex
        float x = center.x;
        float y = center.y;
        float cW = getWidth() / 2f;
        float cH = getHeight() / 2f;
        outPoint.x = (x - cW) / cW;
        // 翻转 y 轴
        outPoint.y = (cH - y) / cH;
    }

    /**
     * Same mapping, applied to the text center of a text overlay rather than its overall center.
     */
    private void computeTextPosition(TextOverlayItem item, PointF outPoint) {
        PointF center = item.getTextCenterOnScreen();
        // 计算为 -1 到 1 , 用来做 vertex
        float x = center.x;
        float y = center.y;
        float cW = getWidth() / 2f;
        float cH = getHeight() / 2f;
        outPoint.x = (x - cW) / cW;
        // 翻转 y 轴
        outPoint.y = (cH - y) / cH;
    }

    /**
     * A null or empty id, or the default font id string, uses the fallback font file if it exists
     * and otherwise Typeface.DEFAULT. Other ids come from FontsManager. Any exception also falls
     * back to Typeface.DEFAULT.
     */
    private Typeface loadTypeface(String fontId) {
        Typeface typeface;
        try {
            if (fontId == null || StringUtils.isEmpty(fontId) ||
                    fontId.equals("default_video_master_font_id")) {
                if (StoragePaths.fileExists(
                        StoragePaths.getFallbackFontPath())) {
                    typeface = Typeface.createFromFile(
                            StoragePaths.getFallbackFontPath());
                } else {
                    typeface = Typeface.DEFAULT;
                }
            } else {
                typeface = FontsManager.getInstance().getFontTypeface(getContext(), fontId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            typeface = Typeface.DEFAULT;
        }

        return typeface;
    }

    /**
     * Called each frame by the fade-in animator. It applies the alpha to the line paint and
     * redraws.
     */
    public void setCrossPaintAlpha(int crossPaintAlpha) {
        this.crossPaintAlpha = crossPaintAlpha;
        crossPaint.setAlpha(this.crossPaintAlpha);
        invalidate();
    }

    public int getCrossPaintAlpha() {
        return crossPaintAlpha;
    }

    /**
     * Called each frame by the fade-in animator. It applies the alpha to the shading paint, whose
     * color is black, and redraws.
     */
    public void setShadePaintAlpha(int shadePaintAlpha) {
        this.shadePaintAlpha = shadePaintAlpha;
        shadePaint.setAlpha(this.shadePaintAlpha);
        invalidate();
    }

    public int getShadePaintAlpha() {
        return shadePaintAlpha;
    }

    /**
     * Turns on drawing and snapping together. It then fades the lines from alpha 0 to 255 and the
     * shading from 0 to 76 over 300 ms, on an accelerating curve.
     */
    public final void showCrossLines() {
        crossVisible = true;
        alignEnabled = true;
        PropertyValuesHolder crossAlphaHold = PropertyValuesHolder.ofInt("crossPaintAlpha", 0, 0xff);
        PropertyValuesHolder shadeAlphaHolder = PropertyValuesHolder.ofInt("shadePaintAlpha", 0, 76);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, crossAlphaHold, shadeAlphaHolder);
        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.start();
        invalidate();
    }

    /**
     * Hides the grid and disables snapping at once, with no fade. The paints keep their last alpha
     * until the next show restarts them from 0.
     */
    public final void hideCrossLines() {
        crossVisible = false;
        alignEnabled = false;
        invalidate();
    }


}
