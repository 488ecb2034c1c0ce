/*
 * Keeps overlays in drawing order, index 0 at the bottom, while hit tests scan from the top down.
 * selectedOverlay is the only one a gesture changes. Each gesture snapshots that overlay's matrix
 * on the first touch and rebuilds every move from the snapshot, so the moves never compound.
 * Subclasses fill the list through addOverlay, set editable and the limit fields, and store
 * placements in syncMarkFromSticker; while locked or not editable, touches go to FrameLayout and
 * no border or icons are drawn.
 */
package com.yixia.videomaster.widget.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.OverlayAddListener;
import unnamed.OverlayEventListener;
import unnamed.OverlayItem;
import unnamed.RuneHandle;
import unnamed.StickerDrawableCache;

/**
 * Holds the sticker overlays of the marks at the current time, draws them in order with the
 * selected one's border and icons on top, and turns touches into drag, two-finger zoom, corner
 * scale/rotate, delete and flip. After each gesture the overlay's placement is written back into
 * its mark (syncMarkFromSticker) and the listener is told.
 */
public class StickerView extends FrameLayout {
    /**
     * The mode chosen on the first touch decides what moves and the lift do; a second finger can
     * switch it to ZOOM.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int ICON_SCALE = 3;
    private static final int ICON_DELETE = 4;
    private static final int ICON_FLIP = 5;

    protected final List<OverlayItem> overlays = new ArrayList<>();
    /**
     * Can point at an overlay no longer in the list; onDraw checks for that before drawing
     * handles.
     */
    protected OverlayItem selectedOverlay;
    protected RuneHandle deleteItem;
    protected RuneHandle rotateItem;
    protected RuneHandle flipItem;
    /** Drawables of the sticker files, shared by path. */
    protected final StickerDrawableCache drawableCache = StickerDrawableCache.instance;
    /** Whether the overlays may be selected and changed. */
    protected boolean editable;
    /** While set, only the overlay of limitMarkId can be touched. */
    protected boolean limitEnabled;
    protected String limitMarkId;

    private OverlayEventListener listener;
    private boolean locked;
    /**
     * Only VISIBLE both draws and enables the flip icon; INVISIBLE and GONE both hide it.
     */
    private int flipIconVisibility = VISIBLE;
    private int mode = NONE;
    private float downX;
    private float downY;
    /**
     * Centre of a scale or zoom: the overlay's screen centre for the corner icon, the midpoint of
     * two fingers for a pinch.
     */
    private PointF pivot = new PointF();
    /**
     * Finger distance and direction at gesture start; transform compares each move against them.
     */
    private float startDistance;
    private float startAngle;
    /**
     * The selected overlay's matrix at gesture start; workMatrix is rebuilt from it on every move.
     */
    private final Matrix savedMatrix = new Matrix();
    private final Matrix workMatrix = new Matrix();
    private final Paint borderPaint;
    private final Path path = new Path();

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(ContextCompat.getColor(context, android.R.color.white));
        borderPaint.setStyle(Paint.Style.STROKE);
        // Dash and gap are both 2 dp.
        float dash = DensityUtils.dpToPx(2.0f);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0.0f));
        deleteItem = new RuneHandle(ContextCompat.getDrawable(context, R.drawable.hide_control_icon_delete));
        rotateItem = new RuneHandle(ContextCompat.getDrawable(context, R.drawable.hide_control_icon_zoom));
        flipItem = new RuneHandle(ContextCompat.getDrawable(context, R.drawable.hide_control_icon_flip));
    }

    public void setOnStickerOperationListener(OverlayEventListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        // Locking hides the border and icons and lets touches fall through, so the view is redrawn
        // at once.
        this.locked = locked;
        invalidate();
    }

    protected final void setFlipIconVisibility(int visibility) {
        // No redraw here; it takes effect on the next draw.
        flipIconVisibility = visibility;
    }

    /**
     * Centers the overlay and scales it so that its longer side fills half the view, then tells
     * the listener.
     */
    protected final void addOverlay(OverlayItem item, OverlayAddListener addListener) {
        if (item == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // View 1000x800 and item 400x200: it is first moved by (300, 300) to sit centred.
        matrix.postTranslate((getWidth() - item.getWidth()) / 2f, (getHeight() - item.getHeight()) / 2f);
        float scale = Math.min((float) getWidth() / item.getWidth(), (float) getHeight() / item.getHeight());
        // Scaling about the view centre keeps it centred: min(2.5, 4) halved is 1.25, so the item
        // becomes 500x250, half the view's width.
        matrix.postScale(scale / 2f, scale / 2f, getWidth() / 2f, getHeight() / 2f);
        item.setMatrix(matrix);
        overlays.add(item);
        selectedOverlay = item;
        // The listener runs once the item is already in the list and selected.
        addListener.onOverlayAdded(item);
        invalidate();
    }

    /**
     * Adds the overlay with a placement of its own. It becomes selected when its mark is the
     * edited one, or is selected on the timeline.
     */
    protected final void addOverlay(OverlayItem item, Matrix matrix, OverlayAddListener addListener, Mark editedMark) {
        if (item == null) {
            return;
        }
        // The given matrix is used as it is, with no centring or scaling.
        item.setMatrix(matrix);
        overlays.add(item);
        Mark mark = item.getMark();
        // Otherwise the previous selection is kept.
        if (mark != null && (mark.equals(editedMark) || mark.isSelected())) {
            selectedOverlay = item;
        }
        addListener.onOverlayAdded(item);
        invalidate();
    }

    /** Drops every overlay and the selection. */
    protected final void deselectOverlay() {
        overlays.clear();
        selectedOverlay = null;
        invalidate();
    }

    /** Hook run after a gesture, before the listener is told; subclasses store the placement. */
    protected void syncMarkFromSticker(OverlayItem item) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (OverlayItem item : overlays) {
            item.draw(canvas);
        }
        // Handles are drawn only for a selection that is still in the list, while unlocked and
        // editable.
        if (selectedOverlay == null || locked || !editable || !overlays.contains(selectedOverlay)) {
            return;
        }
        // Vertices are four x,y pairs; the outline goes 0, 1, 3, 2, so pairs 0 and 3 are opposite
        // corners: delete sits on corner 0, the scale icon on corner 3 and flip on corner 1.
        float[] v = selectedOverlay.getVertices();
        path.rewind();
        path.moveTo(v[0], v[1]);
        path.lineTo(v[2], v[3]);
        path.lineTo(v[6], v[7]);
        path.lineTo(v[4], v[5]);
        path.close();
        canvas.drawPath(path, borderPaint);
        // Icons turn with the overlay so they line up with its rotated border.
        float rotation = selectedOverlay.getRotation();
        placeIcon(deleteItem, v[0], v[1], rotation);
        deleteItem.render(canvas);
        placeIcon(rotateItem, v[6], v[7], rotation);
        rotateItem.render(canvas);
        if (flipIconVisibility == VISIBLE) {
            placeIcon(flipItem, v[2], v[3], rotation);
            flipItem.render(canvas);
        }
    }

    private static void placeIcon(RuneHandle icon, float x, float y, float rotation) {
        if (icon == null || icon.drawable == null) {
            return;
        }
        // Stored so isIconHit can test against the spot last drawn.
        icon.x = x;
        icon.y = y;
        float w = icon.drawable.getIntrinsicWidth();
        float h = icon.drawable.getIntrinsicHeight();
        icon.getMatrix().reset();
        // Rotates about the drawable's own centre, then moves that centre onto the corner: a 48x48
        // icon at (200, 100) is turned about (24, 24) and shifted by (176, 76).
        icon.getMatrix().postRotate(rotation, w / 2, h / 2);
        icon.getMatrix().postTranslate(x - w / 2, y - h / 2);
    }

    private boolean isIconHit(RuneHandle icon, float x, float y) {
        // Icons only respond while an overlay is selected.
        if (icon == null || selectedOverlay == null) {
            return false;
        }
        float dx = icon.x - x;
        float dy = icon.y - y;
        // Squared distances avoid a square root; with radius 20 a touch within 40 px counts.
        return dx * dx + dy * dy <= (icon.radius * 2) * (icon.radius * 2);
    }

    /** The topmost touchable overlay under the point, or null. */
    private OverlayItem findOverlayAt(float x, float y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            OverlayItem item = overlays.get(i);
            // With the limit on, overlays without a mark or with another mark id are skipped as if
            // absent.
            if (limitEnabled && (item.getMark() == null || !item.getMark().getId().equals(limitMarkId))) {
                continue;
            }
            if (item.contains(x, y)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The plain FrameLayout handling applies instead of any sticker gesture.
        if (locked || !editable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Icons take priority over overlays: delete, then scale, then flip, each tested at
                // its last drawn position.
                if (isIconHit(deleteItem, downX, downY)) {
                    mode = ICON_DELETE;
                } else if (isIconHit(rotateItem, downX, downY)) {
                    mode = ICON_SCALE;
                    // Distance and angle are measured from the overlay's centre to the finger, so
                    // moving the finger farther out grows it and circling it rotates it.
                    pivot = selectedOverlay.getCenterOnScreen();
                    startDistance = distance(pivot.x, pivot.y, downX, downY);
                    startAngle = angle(pivot.x, pivot.y, downX, downY);
                } else if (flipIconVisibility == VISIBLE && isIconHit(flipItem, downX, downY)) {
                    mode = ICON_FLIP;
                } else {
                    OverlayItem touched = findOverlayAt(downX, downY);
                    if (touched == null) {
                        mode = NONE;
                        // Refusing the down on empty space keeps the selection and lets this view
                        // miss the rest of the gesture.
                        return false;
                    }
                    mode = DRAG;
                    selectedOverlay = touched;
                    if (listener != null) {
                        listener.onOverlaySelected(touched);
                    }
                }
                // Every branch above leaves selectedOverlay set, so the snapshot has a source.
                savedMatrix.set(selectedOverlay.getMatrix());
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a zoom even during a drag; the fresh snapshot keeps the
                // drag done so far.
                if (selectedOverlay != null && event.getPointerCount() >= 2) {
                    savedMatrix.set(selectedOverlay.getMatrix());
                    pivot = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    startDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    // Angle runs from finger 1 to finger 0; moves measure it the same way so the
                    // difference is a pure rotation.
                    startAngle = angle(event.getX(1), event.getY(1), event.getX(0), event.getY(0));
                    mode = ZOOM;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selectedOverlay == null) {
                    return true;
                }
                if (mode == DRAG) {
                    workMatrix.set(savedMatrix);
                    // Offset since the first touch, not since the previous move, applied to the
                    // snapshot.
                    workMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    selectedOverlay.setMatrix(workMatrix);
                } else if (mode == ICON_SCALE) {
                    transform(distance(pivot.x, pivot.y, event.getX(), event.getY()),
                            angle(pivot.x, pivot.y, event.getX(), event.getY()));
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    transform(distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)),
                            angle(event.getX(1), event.getY(1), event.getX(0), event.getY(0)));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the zoom and stores it; with mode NONE the
                // remaining finger does nothing, and its later lift stores nothing again.
                if (mode == ZOOM) {
                    finishGesture();
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_UP:
                if (selectedOverlay != null) {
                    // Removed from the list and deselected before the listener hears of it, and
                    // released last.
                    if (mode == ICON_DELETE) {
                        OverlayItem deleted = selectedOverlay;
                        overlays.remove(deleted);
                        selectedOverlay = null;
                        if (listener != null) {
                            listener.onOverlayRemoved(deleted);
                        }
                        deleted.release();
                    } else if (mode == ICON_FLIP) {
                        PointF center = selectedOverlay.getCenter();
                        // preScale mirrors in the overlay's own coordinates, ahead of its
                        // placement, so it flips about its centre without moving on screen.
                        selectedOverlay.getMatrix().preScale(-1, 1, center.x, center.y);
                        selectedOverlay.setFlipped(!selectedOverlay.isFlipped());
                        syncMarkFromSticker(selectedOverlay);
                        if (listener != null) {
                            listener.onOverlayTransformed(selectedOverlay);
                        }
                    } else if (mode == ICON_SCALE || mode == DRAG) {
                        // A lift in NONE mode, such as after a zoom ended, stores nothing.
                        finishGesture();
                    }
                }
                mode = NONE;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void transform(float newDistance, float newAngle) {
        workMatrix.set(savedMatrix);
        // Guards a start with the finger on the pivot; then only rotation applies. From 100 px to
        // 150 px scales by 1.5.
        if (startDistance > 0) {
            float scale = newDistance / startDistance;
            workMatrix.postScale(scale, scale, pivot.x, pivot.y);
        }
        // Going from 30 to 75 degrees turns it 45 degrees about the same pivot; a jump across ±180
        // differs by 360, which draws the same.
        workMatrix.postRotate(newAngle - startAngle, pivot.x, pivot.y);
        selectedOverlay.setMatrix(workMatrix);
    }

    /**
     * Stores the placement in the mark, then reports the change through onOverlayTransformed: the
     * listeners refresh the changed mark there, while their onOverlayRemoved removes the overlay's
     * mark, so a delete reports through that one.
     */
    private void finishGesture() {
        syncMarkFromSticker(selectedOverlay);
        if (listener != null) {
            listener.onOverlayTransformed(selectedOverlay);
        }
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** Direction from (x1, y1) to (x2, y2) in degrees. */
    private static float angle(float x1, float y1, float x2, float y2) {
        // atan2 gives -180 to 180 degrees; screen y grows downward, so (0, 0) to (0, 10) is 90 and
        // positive angles turn clockwise.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
