/*
 * A custom View that draws a horizontal track with a progress fill, white ticks at segment
 * boundaries and a bitmap playhead, and turns touches on the playhead into a position. Progress is
 * held as a pixel x (progressX) between padding and viewWidth - padding; setProgress and
 * getProgress convert it to and from the 0..maxProgress scale. Segment weights on the same scale
 * become tick x positions. onMeasure recomputes those positions and the markers once the size is
 * known. onDraw reports the progress to seekListener on every frame, and ACTION_UP reports the
 * final value.
 */
package com.yixia.videomaster.widget.video.controller.nodesurfaceview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.videomaster.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.SeekBarCallback;
import unnamed.SeekBarTouchState;

public class VideoNodeSeekBar extends View {

    /**
     * Number of markers rebuildMarkers creates; it reads that many entries from segmentPositions.
     */
    private int segmentCount = 0; // segmentPositions.size()
    private int lastProgress = 0;
    /**
     * Scale shared by progress values and segment weights.
     */
    public int maxProgress = 100;

    public SeekBarCallback seekListener;

    Context context;
    int viewWidth;
    int viewHeight;

    private int padding = 0;
    private int dotSize = 0;
    private String shadowColor = "#66000000";
    private String markerColor = "#ffffff";
    private String trackColor = "#565656";
    private String progressColor = "#3395FF";
    private ArrayList<SeekBarTouchState> markers;
    private boolean dragging = false;
    private boolean firstDraw = true;
    /**
     * Pixel x of the playhead; onDraw clamps it into [padding, viewWidth - padding].
     */
    private int progressX = 0;
    private RectF drawRect;
    private Bitmap thumbBitmap;
    private Bitmap trackBitmap;
    private Canvas bitmapCanvas;
    private Paint paint;
    /**
     * Set once a drag has started and cleared by setProgress; passed to onSeekChanged as the
     * from-user flag.
     */
    private boolean userSeeking = false;
    private int barHeight;
    List<Integer> segmentPositions = new ArrayList<>();
    /**
     * Kept so that onMeasure can recompute tick positions when the width changes.
     */
    private float[] lastSegmentWeights;

    int trackRightEdge = 0;
    private int strokeWidth;
    private int markerPadding;
    /**
     * Drawn as the playhead by drawPlayhead, centred on progressX with its top at y 0.
     */
    private final Bitmap markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.drag_edit_timeline_dot_inner);

    public VideoNodeSeekBar(Context context) {
        this(context, null);
    }

    public VideoNodeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoNodeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        this.drawRect = new RectF();
        //帽子的padding
        this.markerPadding = DensityUtils.dpToPx(this.context.getResources(), 3.0F);
        this.barHeight = DensityUtils.dpToPx(this.context.getResources(), 40.0F);
        this.padding = DensityUtils.dpToPx(this.context.getResources(), 10.0F);
        this.strokeWidth = DensityUtils.dpToPx(this.context.getResources(), 2.0F);
        this.dotSize = DensityUtils.dpToPx(this.context.getResources(), 6.0F);
        // Starts at the left padding, which is progress 0.
        this.progressX = this.padding;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.markers = new ArrayList<SeekBarTouchState>();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 控件的实际宽度和高度
        this.viewWidth = getMeasuredWidth();
        this.viewHeight = getMeasuredHeight();
        // Bitmap.createBitmap rejects a zero or negative size, so nothing is built until the view
        // has been measured.
        if (viewWidth <= 0 || viewHeight <= 0) return;

        // ARGB_8888 带alpha通道
        this.trackBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);

        this.bitmapCanvas = new Canvas(this.trackBitmap);
        // 这个是初始的thumb的图形
        this.thumbBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_edit_effect_thumb);
        // Marker x and y depend on the view size, so positions and markers are rebuilt once the
        // size is known.
        if (this.lastSegmentWeights != null) {
            this.segmentPositions.clear();
            for (float weight : this.lastSegmentWeights) {
                // Weight 50 with maxProgress 100, width 220 and padding 10 gives x = 50 / 100 *
                // 200 + 10 = 110.
                this.segmentPositions.add((int) (weight / this.maxProgress * (this.viewWidth - this.padding * 2) + this.padding));
            }
        }
        rebuildMarkers();
    }

    // 处理分段VideoClip
    public final void setSegmentWeights(float[] segmentWeights) {
        this.lastSegmentWeights = segmentWeights;
        if (segmentWeights != null) {
            // The first call sets this 50 dp short of the width; every later call sets it to the
            // full width.
            if (this.trackRightEdge == 0) {
                this.trackRightEdge = this.viewWidth - DensityUtils.dpToPx(this.context.getResources(), 50.0F);
            } else {
                this.trackRightEdge = this.viewWidth;
            }
            // 设置分段个数
            this.segmentCount = segmentWeights.length;

            this.segmentPositions.clear();
            for (int weightIndex = 0; weightIndex < segmentWeights.length; ++weightIndex) {
                // padding 是左边到控件的距离
                float xPosition = segmentWeights[weightIndex] / this.maxProgress * (this.viewWidth - this.padding * 2) + this.padding;
                this.segmentPositions.add((int) xPosition);
            }

            this.rebuildMarkers();
        } else {
            // video segment 为空
            this.segmentCount = 0;
            // A null array removes every tick; onDraw then draws only the track and the playhead.
            this.markers.clear();
            this.segmentPositions.clear();
        }

        this.invalidate();
    }

    // 根据分段位置重建标记
    private void rebuildMarkers() {
        // 可以不会被触发
        if (this.markers == null) {
            this.markers = new ArrayList<SeekBarTouchState>();
        }

        // 移除之前的设置
        this.markers.clear();

        for (int index = 0; index < this.segmentCount; ++index) {
            SeekBarTouchState state = new SeekBarTouchState(this);
            // Tick anchors sit markerPadding above the track centre line. Height 120, barHeight 40
            // and markerPadding 3 give y = 97.
            state.touchPoint = new Point(this.segmentPositions.get(index), this.viewHeight - this.barHeight + this.barHeight / 2 - this.markerPadding);
            state.touchX = this.segmentPositions.get(index);
            state.touchY = state.touchPoint.y;
            this.markers.add(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.firstDraw) {
            this.firstDraw = false;
        }

        // 画一个灰线
        this.paint.setColor(Color.parseColor(this.trackColor));
        this.drawRoundedLine(canvas, (float) this.padding, (float) (this.viewHeight - this.barHeight + this.barHeight / 2),
                (float) (this.viewWidth - this.padding), (float) (this.viewHeight - this.barHeight + this.barHeight / 2), this.paint);

        // padding是线条距离边界的距离, 画一个进度条
        this.paint.setColor(Color.parseColor(this.progressColor));
        // The fill is drawn only while progressX is inside the track; beyond the right end it is
        // clamped first, and a value left of the padding is clamped in the playhead step below.
        if ((float) this.padding <= (float) this.progressX && (float) this.progressX <= (float) (this.viewWidth - this.padding)) {
            this.drawRoundedLine(canvas, (float) this.padding, (float) (this.viewHeight - this.barHeight + this.barHeight / 2),
                    (float) this.progressX, (float) (this.viewHeight - this.barHeight + this.barHeight / 2), this.paint);
        } else if ((float) this.progressX > (float) (this.viewWidth - this.padding)) {
            // 限定最大值
            this.progressX = this.viewWidth - this.padding;
            this.drawRoundedLine(canvas, (float) this.padding, (float) (this.viewHeight - this.barHeight + this.barHeight / 2),
                    (float) this.progressX, (float) (this.viewHeight - this.barHeight + this.barHeight / 2), this.paint);
        }

        // 画一个~帽子
        for (int index = 0; index < this.markers.size(); ++index) {
            SeekBarTouchState state = this.markers.get(index);
            this.paint.setColor(Color.parseColor(this.markerColor));
            float markerLeft = state.touchPoint.x;
            // Each tick runs from y + 0.3 * markerPadding to y + 1.7 * markerPadding and is
            // strokeWidth wide. Because y sits markerPadding above the centre, the tick is centred
            // on the track; with y 97 and padding 3 it spans 97.9 to 102.1.
            float markerTop = state.touchPoint.y - (float) this.markerPadding * 0.7F + (float) this.markerPadding;
            float markerRight = state.touchPoint.x;
            float markerBottom = state.touchPoint.y + this.markerPadding + (float) this.markerPadding * 0.7F;
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Paint.Style.FILL);
            RectF rectF = this.drawRect;
            rectF.left = markerLeft - (float) (this.strokeWidth * 0.5);
            rectF.right = markerRight + (float) (this.strokeWidth * 0.5);
            rectF.top = markerTop;
            rectF.bottom = markerBottom;
            RectF markerRect = rectF;
            canvas.drawRoundRect(markerRect, (float) this.strokeWidth * 0.5F, (float) this.strokeWidth * 0.5F, this.paint);
        }

        // 画了一个小黄人
        this.paint.setColor(Color.parseColor(this.markerColor));
        if ((float) this.padding <= (float) this.progressX && (float) this.progressX <= (float) (this.viewWidth - this.padding)) {
            this.drawPlayhead(canvas, (float) this.progressX);
        } else if ((float) this.padding >= (float) this.progressX) {
            this.progressX = this.padding;
            this.drawPlayhead(canvas, (float) this.progressX);
        }

        // Called on every redraw, including those caused by setProgress, with userSeeking telling
        // the two apart.
        if (this.seekListener != null) {
            this.seekListener.onSeekChanged(this.getProgress(), this.userSeeking);
        }
    }

    private void drawPlayhead(Canvas canvas, float playheadX) {
        canvas.drawBitmap(this.markerBitmap, playheadX - (float) (this.markerBitmap.getWidth() / 2), (float) 0, this.paint);
    }

    private void drawRoundedLine(Canvas canvas, float startX, float startY, float endX, float endY, Paint paint) {
        RectF rectF = this.drawRect;
        rectF.left = startX;
        rectF.right = endX;
        rectF.top = startY - (float) (this.strokeWidth * 0.5);
        rectF.bottom = (float) (this.strokeWidth * 0.5) + endY;
        RectF rect = rectF;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect, (float) this.strokeWidth * 0.5F, (float) this.strokeWidth * 0.5F, paint);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // 调用View的onTouchEvent方法
        super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 标识手指点击到小黄人
                if (this.progressX + this.thumbBitmap.getWidth() > (int) event.getX() && (int) event.getX() > this.progressX - this.thumbBitmap.getWidth()) {
                    this.updateProgressFromTouch(event);
                    this.dragging = true;
                } else {
                    this.dragging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Runs on every release, even when the press missed the playhead; dragging is
                // cleared before the check below, so no redraw is requested here.
                this.updateProgressFromTouch(event);
                if (this.seekListener != null) {
                    this.seekListener.onSeekBarProgress(this, this.getProgress());
                }

                this.dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 只有在小黄人出手指, 并且按住不放才会移动
                if (this.dragging) {
                    this.updateProgressFromTouch(event);
                }
        }

        // userSeeking stays true after the drag ends, until setProgress clears it.
        if (this.dragging) {
            this.userSeeking = true;
            this.invalidate();
        }

        return true;
    }

    private void updateProgressFromTouch(MotionEvent event) {
        if ((int) event.getX() <= this.padding) {
            this.progressX = this.padding;
        }

        // Presses past the right padding pin the playhead to the end of the track.
        if ((int) event.getX() >= this.getWidth() - this.padding) {
            this.progressX = this.getWidth() - this.padding;
        } else {
            this.progressX = (int) event.getX();
        }
    }

    public final void setProgress(int progress) {
        this.userSeeking = false;
        // Width 220, padding 10, maxProgress 100 and progress 50 give 201 / 100 * 50 = 100, so
        // progressX is 110.
        this.progressX = (int) ((float) (this.viewWidth - this.padding * 2 + 1) / this.maxProgress * progress) + this.padding;
        this.invalidate();
    }

    // 根据播放游标的位置计算进度
    public final int getProgress() {
        // Reverses setProgress: progressX 110 over 2 px per unit gives 50, and the result is
        // clamped to 0..maxProgress.
        float width = (float) (this.viewWidth - this.padding * 2) / this.maxProgress;
        int progress = (int) ((this.progressX - this.padding) / width);
        if (progress < 0) {
            progress = 0;
        } else if (progress > this.maxProgress) {
            progress = this.maxProgress;
        }

        return progress;
    }
}
