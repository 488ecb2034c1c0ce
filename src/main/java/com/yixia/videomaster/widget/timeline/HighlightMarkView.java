package com.yixia.videomaster.widget.timeline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.yixia.videomaster.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DrawableLoader;
import unnamed.ItemListener;
import unnamed.OverlapBounds;
import unnamed.SliderListener;

/**
 * One track of a timeline: draws its marks as bars along the ruler and finds the marks under a
 * touch. It follows the ruler's scroll through the ItemListener and SliderListener callbacks of
 * its CaliperLayout; the track id (0 to 2) comes from the trackIndex attribute.
 */
public class HighlightMarkView extends View implements ItemListener, SliderListener {
    private final List<Mark> marks = new ArrayList<>();
    private final int trackId;
    private int itemWidth = 1;
    private int scrollIndex;
    private float scrollOffset;
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF markRect = new RectF();

    public HighlightMarkView(Context context) {
        this(context, null);
    }

    public HighlightMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HighlightMarkView);
        trackId = a.getInt(R.styleable.HighlightMarkView_trackIndex, 0);
        a.recycle();
        markPaint.setColor(DrawableLoader.getColor(context, R.color.timeline_mark));
        selectedPaint.setColor(DrawableLoader.getColor(context, R.color.timeline_mark_selected));
    }

    public final void setMarks(List<? extends Mark> marks) {
        this.marks.clear();
        if (marks != null) {
            this.marks.addAll(marks);
        }
        invalidate();
    }

    public final void addMark(Mark mark) {
        marks.add(mark);
        invalidate();
    }

    /**
     * x in this view of a timeline position in items: the centre shows the scroll position
     * scrollIndex - scrollOffset / itemWidth.
     */
    private float toX(float position) {
        float center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0F;
        return center + (position - scrollIndex) * itemWidth + scrollOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Mark mark : marks) {
            // A mark being dragged is drawn by the drag view instead.
            if (!mark.isDraw()) {
                continue;
            }
            markRect.set(toX(mark.getStart()), getPaddingTop(), toX(mark.getEnd()), getHeight() - getPaddingBottom());
            canvas.drawRect(markRect, mark.isSelected() ? selectedPaint : markPaint);
        }
    }

    /**
     * Finds the marks under a point of the parent. The last one drawn is the hit (destMark, with a
     * copy of its place as originMark); every mark under x is in overlapped. Null when this track
     * is hidden, y is outside it or no mark is under x.
     */
    public final OverlapBounds hitTest(float x, float y) {
        if (getVisibility() != VISIBLE || y < getTop() || y > getBottom()) {
            return null;
        }
        float localX = x - getLeft();
        List<Mark> overlapped = new ArrayList<>();
        for (Mark mark : marks) {
            if (toX(mark.getStart()) <= localX && localX <= toX(mark.getEnd())) {
                overlapped.add(mark);
            }
        }
        if (overlapped.isEmpty()) {
            return null;
        }
        Mark hit = overlapped.get(overlapped.size() - 1);
        OverlapBounds bounds = new OverlapBounds();
        bounds.destMark = hit;
        bounds.originMark = hit.copy();
        bounds.overlapped = overlapped;
        bounds.left = getLeft() + toX(hit.getStart());
        bounds.right = getLeft() + toX(hit.getEnd());
        bounds.top = getTop();
        bounds.bottom = getBottom();
        bounds.trackId = trackId;
        return bounds;
    }

    @Override
    public final void onItemWidthChanged(int width) {
        itemWidth = width;
    }

    @Override
    public final void onItemsUpdated(List<String> list) {
        invalidate();
    }

    @Override
    public final void onScrollPositionChanged(int index, float offset) {
        onSliderMoved(offset, index);
    }

    @Override
    public final void onSliderMoved(float offset, int index) {
        scrollIndex = index;
        scrollOffset = offset;
        invalidate();
    }

    @Override
    public final void onSliderReleased(float offset, int index) {
        onSliderMoved(offset, index);
    }
}
