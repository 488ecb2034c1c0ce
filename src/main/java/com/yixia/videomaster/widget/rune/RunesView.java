/*
 * Keeps an ordered list of runes (stickers, subtitle runes and magic text runes), draws them in
 * list order, then draws a dashed border and corner handles around the selected one. Touch input
 * runs a small mode machine. ACTION_DOWN picks DELETE, SCALE, FLIP or DRAG and snapshots the
 * selected rune's matrix. ACTION_POINTER_DOWN may switch to ZOOM, and each ACTION_MOVE rebuilds
 * the rune's matrix from that snapshot. ACTION_UP commits: it deletes, reports a flip, tap or
 * selection, and snaps dropped magic text runes to bounds and the center. Handle positions are
 * written during onDraw and read by the hit tests on the next ACTION_DOWN, so handles respond only
 * after a draw has placed them.
 */
package com.yixia.videomaster.widget.rune;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.sticker.StaticRuneMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRune;
import unnamed.DensityUtils;
import unnamed.MagicTextRune;
import unnamed.RuneActionListener;
import unnamed.RuneAnimator;
import unnamed.RuneFadeEffect;
import unnamed.RuneHandle;
import unnamed.RuneListener;
import unnamed.RuneScaleEffect;
import unnamed.StickerDrawableCache;
import unnamed.StickerSubtitleRune;

/**
 * Runes are transformed only through their own matrices; the view holds the gesture state (down
 * point, pivot, start distance and angle) shared between successive touch events.
 */
public class RunesView extends FrameLayout {
    /**
     * Đối tượng cần thao tác
     */
    protected BaseRune selected;
    /**
     * Đối tượng cần thao tác trong lần trước
     */
    protected BaseRune lastSelected;
    /**
     * Read only when a dragged magic text rune is released: if the rune's mapped center lies
     * within snapThreshold of this x, the rune is shifted onto it.
     */
    protected float centerX; // Center line the rune snaps to
    protected float centerY;
    /**
     * The four bounds are read only by the release snap in ACTION_UP, where they are compared with
     * the rune's screen-aligned edges and corners.
     */
    protected float boundLeft; //Ngưỡng của edge bên trái
    protected float boundTop; //Ngưỡng của edge bên trên
    protected float boundRight; //Ngưỡng của edge bên phải
    protected float boundBottom; //Ngưỡng của edge bên dưới
    /**
     * Max finger movement still counted as a tap
     */
    private final float tapSlop;
    private static final String TAG = RunesView.class.getSimpleName();
    /**
     * Told about deletes, flip requests, taps and selections; each call site checks it for null
     * first.
     */
    public RuneActionListener listener; // Nghe sự kiện tác động
    /**
     * When true, touches go to the superclass and onDraw still draws every rune but skips the
     * border and handles.
     */
    public boolean locked;
    private int touchSlop;
    /**
     * White, 1px, dashed stroke used only for the selection border.
     */
    private Paint borderPaint;
    // Dùng để đánh dấu trạng thái hiện tại
    private int mode = 0;
    // No action
    private static final int NONE = 0;
    // Trạng thái di chuyển rune
    private static final int DRAG = 1;
    // Two-finger zoom and rotate
    private static final int ZOOM = 2;
    // Scale and rotate with the handle
    private static final int SCALE = 3;
    // Trạng thái đang xoá rune
    private static final int DELETE = 4;
    // Trạng thái đang lật ngang image
    private static final int FLIP_HORIZONTAL = 5;
    //点击
    private static final int HIT = 6;
    //翻转
    private static final int FLIP = 7;


    /**
     * Position of the first finger at ACTION_DOWN; used for handle hit tests, findRuneAt, the DRAG
     * translation and the tap test on release.
     */
    private float downX;
    private float downY;

    /**
     * Distance within which the rune snaps to a bound or the center
     */
    private float snapThreshold;

    /**
     * Whether a magic text rune is being moved or rotated
     */
    protected boolean moved;
    /**
     * Its x/y are set by updateHandle in onDraw, so its hit area follows the last drawn frame.
     */
    RuneHandle deleteHandle;
    RuneHandle scaleHandle; //scale and rotate the rune
    /**
     * For SCALE it is the rune's mapped center; for ZOOM it is the midpoint of the two fingers at
     * ACTION_POINTER_DOWN.
     */
    private PointF pivot; //Pivot for scale and rotate
    /**
     * For SCALE: distance from pivot to the down point. For ZOOM: spacing of the two fingers.
     * Current values are divided by it to get the scale ratio.
     */
    private float initialDistance = 0f; //初始距离，用于计算scale时的缩放值
    private float initialAngle = 0f; //初始角度,用于计算rotate时的旋转值
    /**
     * The rune's rotation at ACTION_DOWN, measured along its first edge; the SCALE snap adds the
     * finger's angle change to it.
     */
    private float startRotation; //初始角度（相对于x轴的夹角）

    /**
     * Drawn and hit-tested only for StickerSubtitleRune or MagicTextRune with mark status 176.
     */
    RuneHandle flipHandle;
    /**
     * Rebuilt for each sticker in onSizeChanged and then copied into that sticker's matrix.
     */
    private Matrix fitMatrix;//用于重绘时使用，使得sticker适应rune view大小
    /**
     * Snapshot of the selected rune's matrix at ACTION_DOWN; every move starts from it, so
     * transforms do not pile up across move events.
     */
    private Matrix savedMatrix;
    /**
     * After the last move it still holds that move's result, which the DRAG release snap then
     * translates further.
     */
    private Matrix workMatrix; //计算各种作用下的Matrix

    /**
     * Created only in the two-argument constructor (which the one-argument constructor also
     * reaches); calling the three-argument constructor directly leaves it null.
     */
    protected List<PointF[]> cornerPoints;
    /**
     * Order is z-order: onDraw paints from first to last, so later runes appear on top, and
     * findRuneAt scans from last to first.
     */
    protected List<BaseRune> stickers = new ArrayList<>();//The collection of stickers view.
    private long[] clickTimes = new long[2];
    /**
     * Reused for every border draw to avoid allocating a Path per frame.
     */
    private Path path = new Path();//The path of draw rectangle
    public RunesView(Context context) {
        this(context, null);
    }
    /**
     * Delegates all setup to the three-argument constructor, then creates cornerPoints.
     */
    public RunesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        cornerPoints = new ArrayList<>();
    }
    public RunesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(ContextCompat.getColor(context, android.R.color.white));
        borderPaint.setStyle(Paint.Style.STROKE);
        // Dash and gap are both 2dp, giving an even on/off pattern starting at phase 0.
        float dash = DensityUtils.dpToPx(2.0f);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0.0f));
        borderPaint.setStrokeWidth(1.0f);

        fitMatrix = new Matrix();//用于配合重绘时用
        savedMatrix = new Matrix(); //用于move, zoom, rotate
        workMatrix = new Matrix(); //用于move, zoom, rotate

        deleteHandle = new RuneHandle(ContextCompat.getDrawable(getContext(), R.drawable.hide_control_icon_delete));
        scaleHandle = new RuneHandle(ContextCompat.getDrawable(getContext(), R.drawable.hide_control_icon_zoom));
        flipHandle = new RuneHandle(ContextCompat.getDrawable(getContext(), R.drawable.hide_control_icon_flip));
        // Runes within 8dp of a bound, corner or center line are pulled onto it on release.
        snapThreshold = DensityUtils.dpToPx(8.0f);
        // A DRAG release counts as a tap only if the finger moved less than 2dp on both x and y.
        tapSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制图层
        for (int i = 0; i < stickers.size(); i++) {
            BaseRune bitmapSticker = stickers.get(i);
            if (bitmapSticker != null) {
                bitmapSticker.draw(canvas);
            }
        }

        // The border needs a selection that is not locked, that has a drawable or is a
        // MagicTextRune, and whose mark status is 176 or 178; status 178 gets the border without
        // handles.
        if (selected == null || locked
                || (selected.getDrawable() == null && !(selected instanceof MagicTextRune))
                || (selected.getMark().getMarkStatus() != 176 && selected.getMark().getMarkStatus() != 178)) {
            return;
        }
        //The border of the selected rune, and its handles, are drawn on the canvas.
        float[] points = getCornerPoints(selected);
        float x1 = points[0];
        float y1 = points[1];
        float x2 = points[2];
        float y2 = points[3];
        float x3 = points[4];
        float y3 = points[5];
        float x4 = points[6];
        float y4 = points[7];
        // The path is rewound only once, so each drawPath strokes every segment added so far; the
        // last call covers all four edges.
        path.rewind();
        path.moveTo(x1, y1); //Move the path to the point (x1, y1)
        path.lineTo(x2, y2); //Add a line from the last point to the point (x2, y2)
        canvas.drawPath(path, borderPaint);
        path.moveTo(x1, y1);
        path.lineTo(x3, y3);
        canvas.drawPath(path, borderPaint);
        path.moveTo(x2, y2);
        path.lineTo(x4, y4);
        canvas.drawPath(path, borderPaint);
        path.moveTo(x4, y4);
        path.lineTo(x3, y3);
        canvas.drawPath(path, borderPaint);

        //Handles are only drawn for mark status 176
        if (selected.getMark().getMarkStatus() == 176) {
            // Direction from corner 1 to corner 2 in degrees, e.g. 0 when corner 2 lies straight
            // right of corner 1; the handle icons are rotated by it to follow the rune.
            final float rotation = angleBetween(x2, y2, x1, y1);
            updateHandle(deleteHandle, x1, y1, rotation);
            deleteHandle.render(canvas);
            updateHandle(scaleHandle, x4, y4, rotation);
            scaleHandle.render(canvas);

            if(selected instanceof StickerSubtitleRune || selected instanceof MagicTextRune){
                // Places the flip icon half a width left of and half a height below corner 2, then
                // rotates it about the point (width, 0) of the icon before moving it there.
                float pointXFlip =  x2 - flipHandle.drawable.getIntrinsicWidth() / 2;
                float pointYFlip =  y2 +  flipHandle.drawable.getIntrinsicHeight() / 2;
                flipHandle.x = pointXFlip;
                flipHandle.y = pointYFlip;
                flipHandle.getMatrix().reset();
                flipHandle.getMatrix().postRotate(rotation, flipHandle.drawable.getIntrinsicWidth(),0);
                flipHandle.getMatrix().postTranslate(pointXFlip - flipHandle.drawable.getIntrinsicWidth() / 2,
                        pointYFlip - flipHandle.drawable.getIntrinsicHeight() / 2);
                flipHandle.render(canvas);
            }

        }
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every sticker's matrix is replaced, so any move, scale or rotation the user applied is
        // dropped on resize.
        for (int i = 0; i < stickers.size(); i++) {
            BaseRune sticker = stickers.get(i);
            if(sticker != null){
                if (sticker == null) {
                    Log.e(TAG, "transformSticker: the bitmapSticker is null or the bitmapSticker bitmap is null");
                    continue;
                }
                if (fitMatrix != null) fitMatrix.reset();

                // Centers the sticker: e.g. view 1080 wide and sticker 540 wide gives offsetX 270.
                float offsetX = (getWidth() - sticker.getWidth()) / 2;
                float offsetY = (getHeight() - sticker.getHeight()) / 2;
                fitMatrix.postTranslate(offsetX, offsetY);

                float scaleFactor;
                // Scale fits the shorter view side. For a 1080x1920 view and a 540-wide sticker
                // the factor is 1080/540 = 2; halved to 1 around the view center, so the sticker
                // keeps its size.
                if (getWidth() <= getHeight()) scaleFactor = (float) getWidth() / sticker.getWidth();
                else scaleFactor = (float) getHeight() / sticker.getHeight();
                fitMatrix.postScale(scaleFactor / 2f, scaleFactor / 2f, getWidth() / 2, getHeight() / 2);

                sticker.getMatrix().reset();
                sticker.getMatrix().set(fitMatrix);
                invalidate(); //Invalidate the whole view
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked){
            return super.onTouchEvent(event);
        }

        // The masked action is used so ACTION_POINTER_DOWN/UP are seen regardless of pointer index
        // bits.
        switch (MotionEventCompat.getActionMasked(event)) {
            //第一次落下，只能点击事件，或者移动事件(DRAG)
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                downX = event.getX();
                downY = event.getY();

                // Handles are tested in a fixed order: delete (status 176 only), then scale, then
                // flip (status 176 and a subtitle or magic text rune). Anything else selects by
                // position.
                if (selected != null && selected.getMark().getMarkStatus() == 176 && isHandleHit(deleteHandle)) {
                    mode = DELETE;//如果在删除按钮区域内，mode = DELETE
                } else if (isHandleHit(scaleHandle) && selected != null) {
                    mode = SCALE;
                    // The pivot, start distance and start angle come from the rune's center and
                    // the down point, so a later move scales by distance ratio and rotates by
                    // angle change around that center.
                    pivot = (selected == null) ? new PointF() : selected.getMappedCenterPoint();
                    initialDistance = distanceBetween(pivot.x, pivot.y, downX, downY);
                    initialAngle = angleBetween(pivot.x, pivot.y, downX, downY);
                    float[] points = getCornerPoints(selected);
                    // Angle of the corner 2 to corner 1 edge, used as the rune's current rotation
                    // for the 45-degree snap.
                    startRotation = angleBetween(points[0], points[1], points[2], points[3]);
                } else if (selected != null && selected.getMark().getMarkStatus() == 176
                        && (selected instanceof StickerSubtitleRune || selected instanceof MagicTextRune)
                        && isHandleHit(flipHandle)) {
                    mode = FLIP;
                } else {
                    // Records the previous selection before hit-testing, when nothing was recorded
                    // yet or the current selection's mark id differs from the recorded one.
                    if (lastSelected == null || (selected != null && !lastSelected.getMark().getId().equals(selected.getMark().getId()))) {
                        lastSelected = selected;
                    }
                    selected = findRuneAt(); //Find the rune which is in the touched region
                }

                if (selected != null) {
                    // Snapshot taken for every mode so moves can restart from it.
                    savedMatrix.set(selected.getMatrix());
                    // A touch outside the selected rune is dropped. Returning false on ACTION_DOWN
                    // means the rest of this gesture is not delivered here. The handles sit on the
                    // corners, half outside the rune, so DELETE, SCALE and FLIP are exempt.
                    if (!selected.contains(event.getX(), event.getY()) && mode != DELETE && mode != SCALE && mode != FLIP) {
                        mode = 0;
                        new StringBuilder("mCurrentMode = ").append(mode);
                        return false;
                    }
                    // Reaching here means a handle was hit or the touch lies inside the rune, so
                    // the gesture is claimed.
                    return (mode == DRAG && selected.contains(event.getX(), event.getY())) || mode != DRAG;
                } else {
                    // No rune under the finger and none already selected, so the gesture is
                    // declined.
                    mode = 0;
                    return false;
                }
            //Pointers move。 此时需要改变Rune的当前状态
            case MotionEvent.ACTION_MOVE:
                // Only runes with mark status 176 can be moved, scaled or rotated; others decline
                // further moves.
                if (selected.getMark().getMarkStatus() != 176) {
                    return false;
                }

                switch (mode) {
                    case DRAG:
                        // Moves that leave the view are ignored, so the rune stays where the last
                        // in-view move put it.
                        if ((event.getX() > getWidth()) || (event.getX() < 0)
                                || (event.getY() > getHeight()) || (event.getY() < 0)) {
                            break;
                        }
                        if (selected == null) {
                            break;
                        }
                        if (selected == null || !selected.getMark().getId().equals(selected.getMark().getId())) {
                            break;
                        }
                        // Applies the total finger displacement since down to the snapshot: down
                        // (100,200) and now (130,180) translates by (30,-20).
                        workMatrix.set(savedMatrix);//Apply saved matrix
                        workMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                        // Magic text runes keep their textMatrix in step with the main matrix and
                        // flag the movement.
                        if (selected instanceof MagicTextRune) {
                            ((MagicTextRune) selected).textMatrix.set(workMatrix);
                            moved = true;
                        } else {
                            moved = false;
                        }
                        selected.getMatrix().set(workMatrix);
                        break;
                    case ZOOM:
                        // Magic text runes cannot be pinched; their rotation comes only from the
                        // scale handle.
                        if ((selected instanceof MagicTextRune)) {
                            break;
                        }

                        if (selected == null) {
                            break;
                        }

                        if (selected == null || !selected.getMark().getId().equals(selected.getMark().getId())) {
                            break;
                        }

                        // Scale is the current finger spacing over the spacing at pointer down,
                        // e.g. 200 then 300 gives 1.5. Rotation is the change in the angle of the
                        // line through both fingers, both applied around the midpoint pivot.
                        float distance = getPointerSpacing(event);
                        float rotation = getRotationAngle(event);
                        workMatrix.set(savedMatrix);
                        workMatrix.postScale(distance / initialDistance, distance / initialDistance, pivot.x, pivot.y);
                        workMatrix.postRotate(rotation - initialAngle, pivot.x, pivot.y);
                        selected.getMatrix().set(workMatrix);
                        break;
                    case SCALE:
                        if (selected == null) {
                            break;
                        }
                        // One finger on the scale handle: its distance from the rune center drives
                        // the scale and its angle around the center drives the rotation.
                        float pinchDistance = distanceBetween(pivot.x, pivot.y, event.getX(), event.getY());
                        float angle = angleBetween(pivot.x, pivot.y, event.getX(), event.getY());
                        // Minimum handle distance is 1.5 handle widths from the center.
                        float handleOffset = scaleHandle.drawable.getIntrinsicWidth() * 1.5f;
                        workMatrix.set(savedMatrix);
                        // Magic text runes only rotate here; other runes also scale.
                        if (selected instanceof MagicTextRune) {
                            moved = true;
                        } else {
                            // Scale follows the finger while both distances exceed handleOffset or
                            // the finger is farther out than at down. Otherwise it is clamped:
                            // handle width 40 gives offset 60, and with initialDistance 200 a
                            // finger at 50 still scales by 60/200 = 0.3.
                            if ((pinchDistance > handleOffset && initialDistance > handleOffset) || pinchDistance > initialDistance) {
                                workMatrix.postScale(pinchDistance / initialDistance, pinchDistance / initialDistance, pivot.x, pivot.y);
                            } else {
                                workMatrix.postScale(handleOffset / initialDistance, handleOffset / initialDistance, pivot.x, pivot.y);
                            }
                            moved = false;
                        }

                        float diff = angle - initialAngle;
                        // Snap the rotation to multiples of 45 degrees
                        float diagonalRotation = startRotation + diff;
                        if (Math.abs(360 - diagonalRotation) <= 5) {
                            diff = diff + (360 - diagonalRotation);
                        } else if (Math.abs(90 - diagonalRotation) <= 5) {
                            diff = diff + (90 - diagonalRotation);
                        } else if (Math.abs(180 - diagonalRotation) <= 5) {
                            diff = diff + (180 - diagonalRotation);
                        } else if (Math.abs(270 - diagonalRotation) <= 5) {
                            diff = diff + (270 - diagonalRotation);
                        } else if (Math.abs(45 - diagonalRotation) <= 5) {
                            diff = diff + (45 - diagonalRotation);
                        } else if (Math.abs(135 - diagonalRotation) <= 5) {
                            diff = diff + (135 - diagonalRotation);
                        } else if (Math.abs(225 - diagonalRotation) <= 5) {
                            diff = diff + (225 - diagonalRotation);
                        } else if (Math.abs(315 - diagonalRotation) <= 5) {
                            diff = diff + (315 - diagonalRotation);
                        } else if (Math.abs(360 - (Math.abs(90 - diagonalRotation))) <= 5) {
                            diff = diff - (360 - (90 - diagonalRotation));
                        } else if (Math.abs(360 - (Math.abs(360 - diagonalRotation))) <= 5) {
                            diff = diff - (360 - (360 - diagonalRotation));
                        } else if (Math.abs(360 - (Math.abs(180 - diagonalRotation))) <= 5) {
                            diff = diff - (360 - (180 - diagonalRotation));
                        } else if (Math.abs(360 - (Math.abs(270 - diagonalRotation))) <= 5) {
                            diff = diff - (360 - (270 - diagonalRotation));
                        } else if (Math.abs(360 - (Math.abs(45 - diagonalRotation))) <= 5) {
                            diff = diff - (360 - (45 - diagonalRotation));
                        } else if (Math.abs(360 - (Math.abs(135 - diagonalRotation))) <= 5) {
                            diff = diff - (360 - (135 - diagonalRotation));
                        } else if (Math.abs(360 - (Math.abs(225 - diagonalRotation))) <= 5) {
                            diff = diff - (360 - (225 - diagonalRotation));
                        } else if (Math.abs(360 - (Math.abs(315 - diagonalRotation))) <= 5) {
                            diff = diff - (360 - (315 - diagonalRotation));
                        }

                        // Rotation is applied after the scale and around the same pivot, so the
                        // center stays fixed.
                        workMatrix.postRotate(diff, pivot.x, pivot.y);
                        if (selected instanceof MagicTextRune) {
                            ((MagicTextRune) selected).textMatrix.set(workMatrix);
                        }
                        selected.getMatrix().set(workMatrix);
                        break;
                    // HIT and NONE leave the matrix unchanged but still invalidate below.
                    case HIT:
                        break;
                    case NONE:
                        break;
                }

                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                moved = false;
                // NONE is reached after a finger lifted mid-gesture or a declined down, so the
                // release is ignored.
                if (mode == NONE) {
                    return false;
                }
                // The delete hit was judged at down, so lifting anywhere completes it. The
                // listener sees the rune before it is removed, released and unselected.
                if (mode == DELETE && selected != null) {
                    if (listener != null && (selected != null)) {
                        listener.onRuneDeleted(selected);
                    }
                    stickers.remove(selected);
                    if (selected != null) {
                        selected.release();
                        selected = null;
                    }
                    invalidate();
                }

                if (mode == FLIP_HORIZONTAL && selected != null) {
                    selected.getMatrix().preScale(-1, 1, selected.getCenterPoint().x, selected.getCenterPoint().y);
                    selected.setFlipped(!selected.isFlipped());
                    invalidate();
                }
                // The view does not transform the rune itself; the flip is handed to the listener.
                if(mode == FLIP && selected != null){
                 if(listener != null){
                     listener.onRuneFlipped(selected);
                 }
                }
                if (mode == SCALE && selected != null) {
                    notifyRuneSelected(selected);
                }

                // A tap switches mode to HIT, so the DRAG release block below, with its snapping
                // and onRuneSelected, is skipped for taps.
                if (mode == DRAG
                        && Math.abs(event.getX() - downX) < tapSlop
                        && Math.abs(event.getY() - downY) < tapSlop
                        && selected != null) {
                    mode = HIT;
                    if(listener != null){
                        listener.onRuneClicked(selected);
                    }
                }

                if (mode == DRAG && selected != null) {
                    // Snapping runs only for magic text runes with mark status 176; every other
                    // dragged rune is just reported as selected.
                    if (selected instanceof MagicTextRune && selected.getMark().getMarkStatus() == 176) {
                        float x = 0;
                        float y = 0;

                        final float[] points = getCornerPoints(selected);
                        float left = points[0];
                        float top = points[1];
                        float x2 = points[2];
                        float y2 = points[3];
                        float right = points[4];
                        float bottom = points[5];

                        // Work out the left, top, right and bottom edges from the rotation; other angles give 0
                        final float rotation = angleBetween(left, top, x2, y2);
                        if (rotation == 180) {
                            right = x2;
                        } else if (rotation == -90) {
                            top = bottom;
                            left = right;
                            bottom = y2;
                            right = x2;
                        } else if (rotation == 90) {
                            top = y2;
                        } else if (rotation == 0) {
                            right = left;
                            left = x2;
                            float oldBottom = bottom;
                            bottom = top;
                            top = oldBottom;
                        } else {
                            bottom = 0f;
                            right = 0f;
                            top = 0f;
                            left = 0f;
                        }

                        // Left-top corner
                        float[] snapOffset = snapOffset(boundLeft, boundTop, left, top);
                        if (!isZeroOffset(snapOffset)) { //证明发生了偏移
                            x = snapOffset[0];
                            y = snapOffset[1];
                        }

                        // Right-top corner
                        float[] snapOffsetRight = snapOffset(boundRight, boundTop, right, top);
                        if (!isZeroOffset(snapOffsetRight)) {
                            x = snapOffsetRight[0];
                            y = snapOffsetRight[1];
                        }

                        // Left-bottom corner
                        float[] snapOffsetBottom = snapOffset(boundLeft, boundBottom, left, bottom);
                        if (!isZeroOffset(snapOffsetBottom)) {
                            x = snapOffsetBottom[0];
                            y = snapOffsetBottom[1];
                        }

                        // Right-bottom corner
                        float[] snapOffsetRightBottom = snapOffset(boundRight, boundBottom, right, bottom);
                        if (!isZeroOffset(snapOffsetRightBottom)) {
                            x = snapOffsetRightBottom[0];
                            y = snapOffsetRightBottom[1];
                        }

                        //No corner snapped: try a single edge
                        if (x == 0f && y == 0f) {
                            if (isXNear(boundLeft, left)) {
                                x = boundLeft - left;
                                y = 0f;
                            } else if (isYNear(boundTop, top)) {
                                x = 0f;
                                y = boundTop - top;
                            } else if (isXNear(boundRight, right)) {
                                x = boundRight - right;
                                y = 0f;
                            } else if (isYNear(boundBottom, bottom)) {
                                x = 0f;
                                y = boundBottom - bottom;
                            }
                        }

                        // Center snapping adds to any edge or corner offset, so a rune can snap to
                        // an edge on one axis and to the center on the other.
                        final PointF center = selected.getMappedCenterPoint();
                        //For checking about center point
                        if (Math.abs(center.x - centerX) <= snapThreshold) {
                            x += centerX - center.x;
                        }
                        if (Math.abs(center.y - centerY) <= snapThreshold) {
                            y += centerY - center.y;
                        }

                        // The offset goes on top of workMatrix, which holds the last move's
                        // result, e.g. a left edge at 5 with boundLeft 0 shifts by -5.
                        if (x != 0 || y != 0) { //Checking whether these points have been changed.
                            workMatrix.postTranslate(x, y);
                            if (selected instanceof MagicTextRune) {
                                ((MagicTextRune) selected).textMatrix.set(workMatrix);
                            }
                            selected.getMatrix().set(workMatrix);
                        }
                    }
                    notifyRuneSelected(selected);
                }
                break;

            // Cancel leaves mode and matrices as they are.
            case MotionEvent.ACTION_CANCEL:
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger during a multi-touch gesture ends it: mode becomes NONE,
                // later moves change nothing and the final ACTION_UP returns false.
                moved = false;
                if (mode == ZOOM && selected != null) {
                    mode = NONE;
                    notifyRuneSelected(selected);
                    break;
                }
                mode = NONE;
                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // ZOOM starts only when the second finger (index 1) lands inside the selected rune
                // and the first finger's down point hit neither the delete nor the scale handle.
                if (selected != null && selected.contains(event.getX(1), event.getY(1)) && !isHandleHit(deleteHandle) && !isHandleHit(scaleHandle)) {
                    initialDistance = getPointerSpacing(event);
                    initialAngle = getRotationAngle(event);
                    pivot = centerPoint(event);
                    mode = ZOOM;
                }
                break;
        }
        // Every action other than the early returns is reported as consumed.
        return true;
    }


    /**
     * Callers pass a bound corner first and a rune corner second. If both axes are within
     * snapThreshold it returns bound minus rune, else {0,0}; e.g. bound (0,0) and corner (3,-4)
     * give (-3,4).
     */
    private float[] snapOffset(final float left, final float top,
                               final float right, final float bottom) {
        float[] snapOffsetXY = new float[2];
        final float tolX = Math.abs(right - left);
        final float tolY = Math.abs(bottom - top);
        if (tolX <= snapThreshold && tolY <= snapThreshold) {
            snapOffsetXY[0] = left - right;
            snapOffsetXY[1] = top - bottom;
        }
        return snapOffsetXY;
    }

    /**
     * Check the x edge, though its `x` can be left-to-right case or right-to-left case.
     *
     * @param point1 a certain point on the x direction, boundary of the canvas
     * @param point2 point of current rune
     * @return whether the difference between the two points are less than the {@link #snapThreshold}.
     */
    private boolean isXNear(final float point1, final float point2) {
        final float tolX = Math.abs(point2 - point1);
        // The test is inclusive: a gap exactly equal to snapThreshold counts as near.
        return tolX <= snapThreshold;
    }

    /**
     * Check the y edge, though its `y` can be bottom-to-top case or top-to-bottom case.
     *
     * @param point1 a certain point on the y direction, boundary of the canvas
     * @param point2 point of current rune
     * @return whether the difference between the two points are less than the {@link #snapThreshold}.
     */
    private boolean isYNear(final float point1, final float point2) {
        final float tolY = Math.abs(point2 - point1);
        // Inclusive like isXNear.
        return tolY <= snapThreshold;
    }


    private static boolean isZeroOffset(float[] offset) {
        // Arrays longer than two are rejected; snapOffset always supplies exactly two values.
        if (offset.length > 2) throw new IllegalArgumentException();
        return offset == null || (offset[0] == 0 && offset[1] == 0);
    }

    /**
     * Subclasses can override this hook; a missing listener is simply skipped.
     */
    protected void notifyRuneSelected(BaseRune sticker) {
        if (listener != null) {
            listener.onRuneSelected(sticker);
        }
    }


    private static float[] getCornerPoints(BaseRune sticker) {
        // A null rune yields eight zeros so callers can index 0..7 without checks.
        if(sticker == null){
            return new float[8];
        }
        return sticker.getBoundPoints();
    }

    private static float getRotationAngle(MotionEvent event) {
        // Angle in degrees of the vector from pointer 1 to pointer 0, in [-180, 180]; with fewer
        // than two pointers it returns 0.
        if (event == null || event.getPointerCount() < 2) return 0f;
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    private static float angleBetween(float x1, float y1, float x2, float y2) {
        // Direction from (x2,y2) to (x1,y1) in degrees; e.g. (0,0) against (10,0) gives
        // atan2(0,-10) = 180.
        float diffrence_x = x1 - x2;
        float difference_y = y1 - y2;
        double radians = Math.atan2(difference_y, diffrence_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * 计算两个pointer之间的距离，用于scale
     */
    private static float getPointerSpacing(MotionEvent event) {
        // Fewer than two pointers gives 0 rather than reading a missing pointer index.
        if (event == null || event.getPointerCount() < 2) return 0f;
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    private static float distanceBetween(float x1, float y1, float x2, float y2) {
        // Works in double to keep precision before the final cast.
        double dx = x1 - x2;
        double dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static void updateHandle(RuneHandle handle, float x, float y, float rotation) {
        // x/y keep the handle center for isHandleHit; the matrix rotates the icon about its own
        // center and then moves that center onto (x,y).
        handle.x = x;
        handle.y = y;
        handle.getMatrix().reset();
        handle.getMatrix().postRotate(rotation,
                handle.drawable.getIntrinsicWidth() / 2, handle.drawable.getIntrinsicHeight() / 2);
        handle.getMatrix().postTranslate(
                x - handle.drawable.getIntrinsicWidth() / 2, y - handle.drawable.getIntrinsicHeight() / 2);
    }

    /**
     * 判断按下的点是否在按钮的范围内
     */
    private boolean isHandleHit(RuneHandle handle) {
        // Uses the down point, not the current one. The hit area is a circle of twice
        // handle.radius, compared squared: radius 20 accepts touches up to 40px from the handle
        // center.
        float x = handle.x - downX;
        float y = handle.y - downY;
        double distance = x * x + y * y;
        return Math.pow(handle.radius + handle.radius, 2) >= distance;
    }

    /**
     * Find the topmost sticker by the touch point.
     *
     * @return the touched rune, or the current selection if none is touched.
     */
    private BaseRune findRuneAt() {
        // Defaults to the current selection, so a touch outside every rune keeps it selected and
        // ACTION_DOWN then declines the gesture.
        BaseRune findStick = selected;

        for (int i = stickers.size() - 1; i >= 0; i--) {
            BaseRune sticker = stickers.get(i);
            // Missing drawables are loaded lazily while scanning, first from StickerDrawableCache
            // and otherwise from the mark's sticker path. Only runes scanned before the hit get
            // loaded.
            if (sticker.getDrawable() == null) {
                Mark mark = sticker.getMark();
                if (mark instanceof StaticRuneMark) {
                    Drawable drawableCache = StickerDrawableCache.instance.get(((StaticRuneMark) mark).getStickerPath());
                    sticker.setDrawable(drawableCache == null ? Drawable.createFromPath(((StaticRuneMark) mark).getStickerPath()) : drawableCache);
                } else if (mark instanceof StickerSubtitleMark) {
                    Drawable drawableCache = StickerDrawableCache.instance.get(((StickerSubtitleMark) mark).getStickerPath());
                    sticker.setDrawable(drawableCache == null ? Drawable.createFromPath(((StickerSubtitleMark) mark).getStickerPath()) : drawableCache);
                }
            }
            if (sticker.contains(downX, downY)) {
                return sticker;
            }
        }
        return findStick;
    }

    private PointF centerPoint(MotionEvent event) {
        // Midpoint of the first two pointers, used as the ZOOM pivot; with fewer pointers it falls
        // back to (0,0).
        if (event == null || event.getPointerCount() < 2) return new PointF();
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        return new PointF(x, y);
    }

    public final void addSticker(final BaseRune bitmapSticker, final RuneListener replicationListener) {
        if (bitmapSticker == null) {
            Log.e(TAG, "Rune to be added is NULL.");
            return;
        }
        // Centers the rune, then scales it around the view center by half of a fill factor. Width
        // is used when the view is at least as wide as tall: a 1920x1080 view and a 960-wide
        // drawable give 2, halved to 1.
        final float offsetX = (getWidth() - bitmapSticker.getWidth()) / 2;
        final float offsetY = (getHeight() - bitmapSticker.getHeight()) / 2;
        bitmapSticker.getMatrix().postTranslate(offsetX, offsetY);
        float scaleFactor;
        if (getWidth() >= getHeight()) {
            scaleFactor = (float) getWidth() / bitmapSticker.getDrawable().getIntrinsicWidth();
        } else {
            scaleFactor = (float) getHeight() / bitmapSticker.getDrawable().getIntrinsicHeight();
        }
        bitmapSticker.getMatrix().postScale(scaleFactor / 2f, scaleFactor / 2f, getWidth() / 2, getHeight() / 2);
        // The new rune becomes the selection and, being last in the list, is drawn on top. A
        // drawable and a non-null replicationListener are required.
        selected = bitmapSticker; //update identity
        stickers.add(bitmapSticker);
        replicationListener.onRuneAdded(bitmapSticker);
    }

    public final void addSticker(final BaseRune bitmapSticker, Matrix matrix, final RuneListener replicationListener) {
        if (bitmapSticker == null) {
            Log.e(TAG, "Rune to be added is NULL.");
            return;
        }
        // The given matrix is used as-is; the rune is selected only when its mark status is 176 or
        // 178.
        bitmapSticker.setMatrix(matrix);
        if (bitmapSticker.getMark().getMarkStatus() == 176 || bitmapSticker.getMark().getMarkStatus() == 178) {
            selected = bitmapSticker;//Convert only when it's selected.
        }

        stickers.add(bitmapSticker);
        replicationListener.onRuneAdded(bitmapSticker);
    }

    public final void addSubtitleSticker(final MagicTextRune sticker, final RuneListener replicationListener) {
        // Centers the text horizontally and puts its bottom 12dp above the view bottom; both
        // matrices get the same shift so text and frame stay aligned.
        final float offsetX = (getWidth() - sticker.textWidth) / 2;
        final float offsetY = getHeight() - DensityUtils.dpToPx(12) - sticker.textHeight;
        sticker.getMatrix().postTranslate(offsetX, offsetY);
        sticker.textMatrix.postTranslate(offsetX, offsetY);
        selected = sticker; //update identity
        stickers.add(sticker);
        replicationListener.onRuneAdded(sticker);
    }

    public final void addSubtitleSticker(final MagicTextRune bitmapSticker, Matrix matrix, final RuneListener replicationListener) {
        bitmapSticker.setMatrix(matrix);
        // Applies the entry animation at the rune's current progress to the passed matrix, which
        // then becomes the display matrix.
        if (bitmapSticker.animator != null) {
            RuneAnimator animator = bitmapSticker.animator;
            if (animator instanceof RuneScaleEffect) {
                PointF position = bitmapSticker.getMappedCenterPoint();
                // Scale runs linearly from scaleFrom at progress 0 to 1 at progress 1, e.g.
                // scaleFrom 2 at progress 0.25 gives 1.75.
                float factor = ((RuneScaleEffect) animator).scaleFrom - (((RuneScaleEffect) animator).scaleFrom - 1) * bitmapSticker.progress;
                matrix.postScale(factor, factor, position.x, position.y);
            } else if (animator instanceof RuneFadeEffect) {
                PointF position = bitmapSticker.getMappedCenterPoint();
                int direction = ((RuneFadeEffect) animator).type;
                // Fade type 241 slides in from the left, 242 from the top, 243 from the right and
                // 244 from the bottom; other types leave the matrix unchanged.
                switch (direction) {
                    case 241: {
                        alignLeft(bitmapSticker, matrix, position);
                        break;
                    }
                    case 242: {
                        alignTop(bitmapSticker, matrix, position);
                        break;
                    }
                    case 243: {
                        alignRight(bitmapSticker, matrix, position);
                        break;
                    }
                    case 244: {
                        alignBottom(bitmapSticker, matrix, position);
                        break;
                    }
                }
            }
        }
        bitmapSticker.setDisplayMatrix(matrix);
        if (bitmapSticker.getMark().getMarkStatus() == 176 || bitmapSticker.getMark().getMarkStatus() == 178) {
            selected = bitmapSticker;//Convert only when it's selected.
        }
        stickers.add(bitmapSticker);
        replicationListener.onRuneAdded(bitmapSticker);
    }

    protected static void alignLeft(MagicTextRune sticker, Matrix matrix, PointF pivot) {
        float left = -(sticker.textWidth / 2.0f);
        // Shift is (left - pivot.x) * (1 - progress): at 0 the center sits half a text width past
        // the left edge, at 1 there is no shift. Pivot x 500, width 200, progress 0.5 gives -300.
        matrix.postTranslate(left - pivot.x - (left - pivot.x) * sticker.progress, 0);
    }

    protected final void alignRight(MagicTextRune sticker, Matrix matrix, PointF pivot) {
        float width = getWidth() + sticker.textWidth / 2.0f;
        // Same interpolation toward a point half a text width beyond the right edge of the view.
        matrix.postTranslate(width - pivot.x - (width - pivot.x) * sticker.progress, 0);
    }

    protected static void alignTop(MagicTextRune sticker, Matrix matrix, PointF pivot) {
        float top = -(sticker.textHeight / 2.0f);
        // Same form, (top - pivot.y) * (1 - progress), with the target half a text height above
        // the view.
        matrix.postTranslate(0, (pivot.y - top) * sticker.progress - (pivot.y - top));

    }

    protected final void alignBottom(MagicTextRune sticker, Matrix matrix, PointF pivot) {
        float height = getHeight() + sticker.textHeight / 2.0f;

        // Target is half a text height below the view bottom; the shift shrinks to 0 as progress
        // reaches 1.
        matrix.postTranslate(0, (pivot.y - height) * sticker.progress - (pivot.y - height));
    }

    public final void clearStickers() {
        // Empties the list, releases the selected rune and clears the selection; the view is not
        // invalidated here.
        stickers.clear();
        if (selected != null) selected.release();
        selected = null;
    }
}
