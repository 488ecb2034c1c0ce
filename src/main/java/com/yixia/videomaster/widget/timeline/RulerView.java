/*
 * Draws a horizontal ruler of tick marks along the view's bottom edge, centered on a cursor at the
 * middle of the content width. Tick spacing, colors and lengths come from styled attributes, with
 * dp/sp defaults. The label list fixes the valid index range. Scroll and slider callbacks store
 * the center index and a pixel offset, then invalidate. onDraw walks outward from the center in
 * both directions, and drawTick picks each tick's size by index.
 */
package com.yixia.videomaster.widget.timeline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

import unnamed.ControllerStyleables;
import unnamed.ItemListener;
import unnamed.SliderListener;
import unnamed.DrawableLoader;

public class RulerView extends View implements ItemListener, SliderListener {

	private static final String TAG = RulerView.class.getSimpleName();

	/**
	 * Pixel shift added to every tick's x position, so ticks can sit between whole spacing steps.
	 */
	private float offset;
	/**
	 * Index of the tick drawn at the center (or shifted from it by offset).
	 */
	private int startIndex;
	/**
	 * Both bounds start at -1, so before onItemsUpdated only index -1 passes drawTick's range
	 * check.
	 */
	private int maxIndex = -1;
	private int minIndex = -1;

	private List<String> labels;

	/**
	 * Offsets are truncated to whole pixels, then stored as floats.
	 */
	private float textOffsetX;
	private float textOffsetY;

	private int textSize;
	private int textColor;
	private int majorTickLength;
	private int mediumTickLength;
	private int minorTickLength;
	private int tickStrokeWidth;
	private int tickSpacing;
	private int majorTickColor;
	private int mediumTickColor;
	private int minorTickColor;

	private Paint majorPaint;
	private Paint mediumPaint;
	private Paint minorPaint;
	private TextPaint textPaint;

	public RulerView(Context context) {
		this(context, null);
	}

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		int defTextSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 8, getResources()
						.getDisplayMetrics());
		int defMajorTickLength = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources()
						.getDisplayMetrics());
		int defMediumTickLength = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		int defMinorTickLength = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
						.getDisplayMetrics());
		int defTickStrokeWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
						.getDisplayMetrics());
		int defTickSpacing = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
						.getDisplayMetrics());

		textOffsetX = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
						.getDisplayMetrics());
		textOffsetY = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 6.5f, getResources()
						.getDisplayMetrics());

		// 获取自定义属性

		final TypedArray a = context.obtainStyledAttributes(attrs,
				ControllerStyleables.RulerView);
		// Attribute indices 0–6 and 9–11 of the styleable array are read. Any missing attribute
		// falls back to the pixel default computed above.
		textSize = a.getDimensionPixelSize(0,
				defTextSize);
		textColor = a.getColor(1,
				DrawableLoader.getColor(context, 2131492900));
		majorTickLength = a.getDimensionPixelSize(
				2, defMajorTickLength);
		mediumTickLength = a.getDimensionPixelSize(
				3, defMediumTickLength);
		minorTickLength = a.getDimensionPixelSize(
				4, defMinorTickLength);
		tickStrokeWidth = a.getDimensionPixelSize(
				5, defTickStrokeWidth);
		tickSpacing = a.getDimensionPixelSize(
				6, defTickSpacing);
		majorTickColor = a.getColor(9,
				DrawableLoader.getColor(context, 2131492900));
		mediumTickColor = a.getColor(10,
				DrawableLoader.getColor(context, 2131492900));
		minorTickColor = a.getColor(11,
				DrawableLoader.getColor(context, 2131492900));
		// The TypedArray must be recycled once all values are read.
		a.recycle();

		// 新建画笔

		majorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mediumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		minorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		// 设置画笔的线宽

		majorPaint.setStrokeWidth(tickStrokeWidth);
		mediumPaint.setStrokeWidth(tickStrokeWidth);
		minorPaint.setStrokeWidth(tickStrokeWidth);

		// 设置画笔的颜色

		majorPaint.setColor(majorTickColor);
		mediumPaint.setColor(mediumTickColor);
		minorPaint.setColor(minorTickColor);

		majorPaint.setStyle(Paint.Style.FILL);
		mediumPaint.setStyle(Paint.Style.FILL);
		minorPaint.setStyle(Paint.Style.FILL);

		// 设置文本属性

		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(textColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 获取渲染刻度尺所需的宽度
		float width = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f;

		// 绘制其余刻度标签（则左右填充）
		int count = (int) Math.ceil(width / tickSpacing);
		int s = startIndex;
		float o = offset;

		// Each pass draws one tick right of center and one left of it. With i=0, index s is drawn
		// at 100+o and s-1 at 95+o.
		for (int i = 0; i < count; i++) {
			// 绘制游标右边的刻度及标签
			drawTick(width + i * tickSpacing + o, s + i, canvas);
			// 绘制游标左边的刻度及标签
			drawTick(width - (i + 1) * tickSpacing + o, s - (i + 1), canvas);
		}
	}

	private void drawTick(float offsetX, int index, Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingBottom();

		// Ticks past the right content edge or outside the label range are skipped. Left-side
		// ticks are not clipped here, only by the canvas.
		if (offsetX > w || index < minIndex || index > maxIndex) {
			return;
		}

		// Every tenth index gets a long tick plus its label. Other even indices get medium ticks
		// and odd ones get short ticks: 20 is major, 14 is medium, 7 is minor.
		if (index % 10 == 0) {
			canvas.drawLine(offsetX, h, offsetX, h - majorTickLength, majorPaint);
			// The label's baseline sits textOffsetY above the bottom, starting textOffsetX right
			// of the tick.
			canvas.drawText(labels.get(index), offsetX + textOffsetX, h - textOffsetY,
					textPaint);
		} else if (index % 2 == 0) {
			canvas.drawLine(offsetX, h, offsetX, h - mediumTickLength, mediumPaint);
		} else {
			canvas.drawLine(offsetX, h, offsetX, h - minorTickLength, minorPaint);
		}
	}

	@Override
	public final void onItemsUpdated(List<String> labels) {
		// The range becomes 0 to size-1. An empty list gives maxIndex -1, so nothing draws.
		this.labels = labels;
		this.minIndex = 0;
		this.maxIndex = labels.size() - 1;
		invalidate();
	}

	@Override
	public final void onItemWidthChanged(int v) {
		// No invalidate is called here, so the new spacing shows on the next redraw.
		tickSpacing = v;
	}

	@Override
	public final void onScrollPositionChanged(int index, float offset) {
		// The index is clamped into the label range. Before any labels arrive, both bounds are -1.
		if (index < minIndex) {
			index = minIndex;
		} else if (index > maxIndex) {
			index = maxIndex;
		}
		
		this.startIndex = index;
		this.offset = offset;
		invalidate();
	}

	@Override
	public final void onSliderMoved(float sliderOffset, int currIndex) {
		// Unlike onScrollPositionChanged, slider updates store the index without clamping.
		// drawTick still skips out-of-range ticks.
		this.offset = sliderOffset;
		this.startIndex = currIndex;
		invalidate();
	}

	@Override
	public final void onSliderReleased(float sliderOffset, int currIndex) {
		this.offset = sliderOffset;
		this.startIndex = currIndex;
		invalidate();
	}
}
