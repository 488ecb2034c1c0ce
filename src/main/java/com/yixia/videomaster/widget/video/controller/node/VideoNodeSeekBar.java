/*
 * Custom-drawn seek bar split into consecutive node segments, where a position within a segment
 * maps to a percentage from 1 to maxPercent. Callers fill nodeCount and nodePositions and call
 * rebuildNodes. onMeasure also rebuilds the nodes after allocating the cache bitmap, canvas and
 * paint that onDraw needs, so drawing and setProgressAtNode require a measured view. progress
 * holds the thumb's x in pixels and is moved by touch drags and by setProgressAtNode. Every onDraw
 * clamps progress to the track, draws it, and reports the node and percentage under it to
 * seekListener and nodeListener.
 */
package com.yixia.videomaster.widget.video.controller.node;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.yixia.videomaster.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.ProgressChangeListener;
import unnamed.SeekBarDragState;

public class VideoNodeSeekBar extends View {
    private Paint paint;
    private Canvas canvas;
    int measuredWidth;
    int measuredHeight;
    private Bitmap thumbBitmap;
    /**
     * Off-screen bitmap sized to the view in onMeasure; the mask and track lines are painted into
     * it, and it is copied onto the view canvas each frame.
     */
    private Bitmap cacheBitmap;
    private RectF rect;
    private int barHeight;
    private int cornerRadius;
    int leftMargin;
    /**
     * One segment per node, built by rebuildNodes: touchX is the segment's start x and touchY its
     * end x, both in pixels.
     */
    private ArrayList<SeekBarDragState> nodes;
    private int thumbRadius;
    /**
     * rebuildNodes reads this many entries from nodePositions, so the list must hold at least
     * nodeCount positions.
     */
    int nodeCount = 0;
    int selectedNode;
    /**
     * Number of percentage steps per segment; 100 by default.
     */
    int maxPercent;
    /**
     * Thumb x in pixels, kept between leftMargin and measuredWidth - leftMargin by onDraw.
     */
    int progress;
    private String maskColor;
    private String nodeColor;
    private String trackColor;
    private String progressColor;
    private boolean dragging;
    private boolean needsMask;
    /**
     * True when progress last came from a touch drag, false after setProgressAtNode; both
     * listeners receive it as their from-user flag.
     */
    private boolean userSeeking;
    ProgressChangeListener nodeListener;
    SeekBar.OnSeekBarChangeListener seekListener;
    List<Integer> nodePositions;
    private int strokeWidth;
    Context context;

    public VideoNodeSeekBar(Context context) {
        this(context, null);
    }

    public VideoNodeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoNodeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.selectedNode = 0;
        this.maxPercent = 100;
        this.progress = 0;
        this.leftMargin = 0;
        this.thumbRadius = 0;
        this.maskColor = "#66000000";
        this.nodeColor = "#ffffff";
        this.trackColor = "#565656";
        this.progressColor = "#3395FF";
        this.dragging = false;
        this.needsMask = true;
        this.userSeeking = true;
        this.nodePositions = new ArrayList<>();
        this.context = context;
        rect = new RectF();
        cornerRadius = DensityUtils.dpToPx(this.context.getResources(), 4.0F);
        barHeight = DensityUtils.dpToPx(this.context.getResources(), 36.0F);
        leftMargin = DensityUtils.dpToPx(this.context.getResources(), 10.0F);
        strokeWidth = DensityUtils.dpToPx(this.context.getResources(), 2.0F);
        thumbRadius = DensityUtils.dpToPx(this.context.getResources(), 8.0F);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measuredWidth = this.getMeasuredWidth();
        this.measuredHeight = this.getMeasuredHeight();
        // Each measure pass resets the thumb to the left end of the track and allocates a new
        // cache bitmap, discarding what was drawn before.
        this.progress = this.leftMargin;
        this.cacheBitmap = Bitmap.createBitmap(this.measuredWidth, this.measuredHeight, Bitmap.Config.ARGB_8888);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.canvas = new Canvas(this.cacheBitmap);
        this.thumbBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.node_point);
        this.nodes = new ArrayList<SeekBarDragState>();
        rebuildNodes();
    }

    public final void rebuildNodes() {
        // Segments are chained: the first starts at leftMargin and each later one starts at the
        // previous node's position, so positions 200 and 500 with leftMargin 30 give segments (30,
        // 200] and (200, 500].
        float start = this.leftMargin;
        if (this.nodes == null) {
            this.nodes = new ArrayList<SeekBarDragState>();
        }

        this.nodes.clear();

        for (int i = 0; i < this.nodeCount; ++i) {
            SeekBarDragState node = new SeekBarDragState(this);
            // touchPoint is where the node's tick is drawn: at the node's x, cornerRadius above
            // the bar's vertical center.
            node.touchPoint = new Point(this.nodePositions.get(i), this.measuredHeight - this.barHeight + this.barHeight / 2 - cornerRadius);
            node.touchX = start;
            node.touchY = this.nodePositions.get(i);
            this.nodes.add(node);
            start = this.nodePositions.get(i);
        }
    }

    protected void onDraw(Canvas viewCanvas) {
        super.onDraw(viewCanvas);
        // The translucent mask over the bottom barHeight strip is painted into the cache bitmap
        // only on the first draw.
        if (this.needsMask) {
            this.needsMask = false;
            Paint maskPaint = new Paint();
            maskPaint.setColor(Color.parseColor(this.maskColor));
            this.canvas.drawRect(0.0F, (float) (this.measuredHeight - this.barHeight), (float) (this.measuredWidth + this.leftMargin * 2), (float) this.measuredHeight, maskPaint);
        }

        this.paint.setStrokeWidth((float) this.strokeWidth);
        this.paint.setColor(Color.parseColor(this.trackColor));
        // Draws the full track from leftMargin to measuredWidth - leftMargin along the bar's
        // vertical center, then the progress part from leftMargin to the thumb.
        this.drawRoundLine(this.canvas, (float) this.leftMargin, (float) (this.measuredHeight - this.barHeight + this.barHeight / 2), (float) (this.measuredWidth - this.leftMargin), (float) (this.measuredHeight - this.barHeight + this.barHeight / 2), this.paint);
        this.paint.setColor(Color.parseColor(this.progressColor));
        if ((float) this.leftMargin <= (float) this.progress && (float) this.progress <= (float) (this.measuredWidth - this.leftMargin)) {
            this.drawRoundLine(this.canvas, (float) this.leftMargin, (float) (this.measuredHeight - this.barHeight + this.barHeight / 2), (float) this.progress, (float) (this.measuredHeight - this.barHeight + this.barHeight / 2), this.paint);
        } else if ((float) this.progress > (float) (this.measuredWidth - this.leftMargin)) {
            this.progress = this.measuredWidth - this.leftMargin;
            this.drawRoundLine(this.canvas, (float) this.leftMargin, (float) (this.measuredHeight - this.barHeight + this.barHeight / 2), (float) this.progress, (float) (this.measuredHeight - this.barHeight + this.barHeight / 2), this.paint);
        }

        if (this.cacheBitmap != null) {
            viewCanvas.drawBitmap(this.cacheBitmap, new Rect(0, 0, this.cacheBitmap.getWidth(), this.cacheBitmap.getHeight()), new Rect(0, 0, this.cacheBitmap.getWidth(), this.cacheBitmap.getHeight()), this.paint);
        }

        // Ticks are drawn for every node but the last, each a vertical line from the touchPoint y
        // down by 2 * cornerRadius.
        for (int i = 0; i < this.nodes.size(); ++i) {
            if (i < this.nodes.size() - 1) {
                SeekBarDragState node = this.nodes.get(i);
                this.paint.setColor(Color.parseColor(this.nodeColor));
                this.paint.setStrokeWidth((float) this.strokeWidth);
                int x = node.touchPoint.x;
                int y = node.touchPoint.y;
                viewCanvas.drawLine((float) x, (float) (y - cornerRadius + cornerRadius), (float) x, (float) (y + cornerRadius + cornerRadius), this.paint);
            }
        }

        // The thumb circle uses the paint's current color: the node color once a tick was drawn,
        // the progress color when there are fewer than two nodes.
        if ((float) this.leftMargin <= (float) this.progress && (float) this.progress <= (float) (this.measuredWidth - this.leftMargin)) {
            this.notifyNodeSelected(this.selectedNode);
            viewCanvas.drawCircle((float) this.progress, (float) (this.measuredHeight - this.barHeight + this.barHeight / 2), (float) this.thumbRadius, this.paint);
        } else {
            // A thumb left of the track is clamped to leftMargin; node selection is reported in
            // both branches.
            if ((float) this.leftMargin >= (float) this.progress) {
                this.progress = this.leftMargin;
                viewCanvas.drawCircle((float) this.progress, (float) (this.measuredHeight - this.barHeight + this.barHeight / 2), (float) this.thumbRadius, this.paint);
            }
            this.notifyNodeSelected(this.selectedNode);
            new StringBuilder("con_Margin=").append(this.leftMargin).append(" curProgress=").append(this.progress)
                    .append(" mWidth - con_Margin=").append(this.measuredWidth - this.leftMargin).append("  ")
                    .append(this.getMeasuredWidth());
        }
    }

    /**
     * Draws a rounded rectangle with fixed 10 px corners; the callers pass equal top and bottom,
     * so the rectangle has no height.
     */
    private void drawRoundLine(Canvas target, float left, float top, float right, float bottom, Paint linePaint) {
        this.rect.left = left;
        this.rect.right = right;
        this.rect.top = top;
        this.rect.bottom = bottom;
        target.drawRoundRect(this.rect, 10.0F, 10.0F, linePaint);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Actions 0, 1 and 2 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_MOVE.
        switch (event.getAction()) {
            case 0:
                // A press starts a drag only within one thumb-bitmap width of the thumb: with
                // progress 100 and a 40 px bitmap, x must lie strictly between 60 and 140.
                if ((this.progress + this.thumbBitmap.getWidth() <= (int) event.getX() || (int) event.getX() <= this.progress - this.thumbBitmap.getWidth())) {
                    this.dragging = false;
                    break;
                }

                this.progress = (int) event.getX();
                this.dragging = true;
                break;
            case 1:
                // Release ends the drag and returns without redrawing.
                this.dragging = false;
                return true;
            case 2:
                if (this.dragging) {
                    this.progress = (int) event.getX();
                    break;
                }
        }

        // Every down or move that belongs to a drag marks the change as user-made and redraws, and
        // the redraw reports the new position from onDraw.
        if (this.dragging) {
            this.userSeeking = true;
            this.invalidate();
        }

        return true;
    }

    /**
     * Does nothing unless nodeIndex (the selectedNode passed by onDraw) is below the node count;
     * always returns progress.
     */
    private int notifyNodeSelected(int nodeIndex) {
        if (this.nodes.size() > nodeIndex) {
            int currentProgress = this.progress;
            int nodeId = 0;

            int index;
            float segmentStart;
            int percentage;
            // Finds the segment with touchX < progress <= touchY; if none matches, for example
            // exactly at leftMargin, nodeId stays 0.
            for (index = 0; index < this.nodes.size(); ++index) {
                if (this.nodes.get(index).touchX < currentProgress && currentProgress <= this.nodes.get(index).touchY) {
                    nodeId = index;
                    break;
                }
            }

            index = this.progress;
            if (nodeId < this.nodes.size()) {
                // Splits the segment into maxPercent equal steps and picks the step containing
                // progress, defaulting to 1: segment (30, 200] with maxPercent 100 has step 1.7,
                // so progress 115 falls in step 50.
                float step = this.nodes.get(nodeId).touchY - this.nodes.get(nodeId).touchX;
                step /= (float) this.maxPercent;
                segmentStart = this.nodes.get(nodeId).touchX;
                percentage = 1;

                for (int percent = 1; percent <= this.maxPercent; ++percent) {
                    float segmentEnd = (float) percent * step + this.nodes.get(nodeId).touchX;
                    if (segmentStart < (float) index && (float) index <= segmentEnd) {
                        percentage = percent;
                        break;
                    }

                    segmentStart = segmentEnd;
                }
            } else {
                percentage = 1000;
            }

            new StringBuilder("returnNodeId=").append(nodeId).append(" returnTotalPercentage= ").append(percentage);
            if (this.seekListener != null) {
                // The SeekBar listener gets a null SeekBar and only the percentage; nodeListener
                // also gets the node index.
                this.seekListener.onProgressChanged((SeekBar) null, percentage, this.userSeeking);
            }

            if (this.nodeListener != null) {
                this.nodeListener.onProgressChanged(nodeId, percentage, this.userSeeking);
            }
        }

        return this.progress;
    }

    public final void setProgressAtNode(int percent, int nodeIndex) {
        // With at most one node the index is forced to 0; the nodes list must already exist and be
        // non-empty, or the lookups below throw.
        if (this.nodes.size() <= 1) {
            nodeIndex = 0;
        }

        this.selectedNode = nodeIndex;
        // Marks the change as programmatic, so listeners receive false until the next touch drag.
        this.userSeeking = false;
        // Inverse of notifyNodeSelected: for segment (30, 200] and percent 50 the offset is (170 +
        // 1) / 100 * 50 = 85.5, so progress becomes 30 + 85.5 truncated to 115, which the next
        // draw reports back as percent 50.
        float offset = (this.nodes.get(nodeIndex).touchY - this.nodes.get(nodeIndex).touchX + 1.0F) / (float) this.maxPercent;
        offset *= (float) percent;
        this.progress = (int) (this.nodes.get(nodeIndex).touchX + offset);
        this.invalidate();
    }
}
