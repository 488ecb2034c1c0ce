/*
 * A range selector view that stores each thumb's position as a fraction in [0, 1] and maps it both
 * to a screen x and to a typed value between minValue and maxValue. dispatchTouchEvent decides
 * which thumb a touch grabs, and trackTouchEvent turns the pointer x into a fraction that moves
 * that thumb only while the selection stays more than 1000 units wide. onDraw paints tick bitmaps,
 * an outlined rounded rectangle over the selection, nine-patch thumbs outside both ends, and a
 * time label above the pressed thumb while it is held. Selected values come from
 * normalizedToValue, so they are rounded to two decimals and cast to the type that
 * updateAbsoluteValues detected. setValues has to run before setSelectedMin or setSelectedMax,
 * because both normalize against the absolute range.
 */
package com.yixia.videomaster.widget.videocut.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ControllerStyleables;
import unnamed.ThumbnailUtils;
import unnamed.DensityUtils;
import unnamed.TimeFormatter;
import unnamed.TickMark;
import unnamed.NumberType;
import unnamed.OnRangeSeekBarChangeListener;
import unnamed.RangeStateListener;
import unnamed.Thumb;
import unnamed.DrawableLoader;

/**
 * The concrete number type is detected from minValue at runtime, and every value handed back to
 * callers is cast to T from that type.
 */
public class RangeSeekBar<T extends Number> extends ImageView {
	/**
	 * Range used when the view is built without attributes, or when the min or max attribute is
	 * absent.
	 */
	public final static Integer DEFAULT_MIN = 0;
	public final static Integer DEFAULT_MAX = 100;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Bitmap thumbBitmap;
	private final Bitmap thumbBitmapPressed;
	private final Bitmap trackBitmapActive;
	private final Bitmap trackBitmapNormal;
	private final Bitmap maxThumbBitmap;
	private final Bitmap labelBitmap;
	/**
	 * Stays zero until the last lines of init, so the stepWidth and trackRect computed earlier in
	 * init use zero here; onMeasure later recomputes stepWidth with the final width.
	 */
	private float thumbWidth;
	private final float thumbBitmapWidth;
	private final float thumbDiameter;
	private final float halfBitmapHeight;

	/**
	 * Given in dp and overwritten with its pixel value during init.
	 */
	private int edgePadding = 4;
	/**
	 * minIndex and maxIndex select the branch in drawThumb and are compared with
	 * getPressedThumbIndex to decide which thumb gets the label.
	 */
	private final int minIndex = 0;
	private final int maxIndex = 1;

	/**
	 * Horizontal inset of 8dp applied on both sides; drawing adds it to normalizedToScreen and
	 * screenToNormalized subtracts it.
	 */
	private float padding;
	private float usableWidth;
	/**
	 * One sixth of the usable width minus two thumbs; it serves as the track height and as the
	 * square size of each tick icon.
	 */
	private float stepWidth;
	/**
	 * Top of the track, set to twice the thumb width so the label fits above it.
	 */
	float trackTop = 0;
	private float defaultThumbWidth;
	private boolean singleThumb;

	private T minValue; // min value of range seek bar
	private T maxValue; // max value of range seek bar
	private double absoluteMinValue;// standardize min value
	private double absoluteMaxValue;// standardize max value
	private NumberType numberType;
	/**
	 * The normalized setters keep 0 <= normalizedMinValue <= normalizedMaxValue <= 1;
	 * onRestoreInstanceState assigns both directly.
	 */
	private double normalizedMinValue = 0d; // normalize min value
	private double normalizedMaxValue = 1d; // normalize max value
	/**
	 * Null when the last ACTION_DOWN hit neither thumb.
	 */
	private Thumb pressedThumb = null;

	private boolean dragging;
	private boolean active;
	boolean touchEnabled = true;
	/**
	 * When true, the listener also gets values on each ACTION_MOVE with a final argument of false,
	 * besides the call with true on ACTION_UP.
	 */
	public boolean notifyWhileDragging = false;
	public OnRangeSeekBarChangeListener<T> listener;
	private RangeStateListener<T> stateListener;

	private int thumbSize;
	private int viewHeight;
	private int baseHeight;
	private int labelHeight;
	private int strokeWidth;
	/**
	 * Static, so every instance shares these colors and each init overwrites them.
	 */
	public static int colorNormal;
	public static int colorPressed;
	public static int colorDisabled;
	/**
	 * Reused scratch rectangle for the track, the thumbs and the label; each drawing step sets all
	 * four edges before it uses it.
	 */
	private RectF trackRect;
	private Paint strokePaint;
	private NinePatch labelBackground;
	/**
	 * The Selected patches are drawn when the selection covers the whole range; the Normal patches
	 * are drawn otherwise.
	 */
	private NinePatch minThumbSelected;
	private NinePatch minThumbNormal;
	private NinePatch maxThumbSelected;
	private NinePatch maxThumbNormal;
	private Bitmap tickBitmap;
	/**
	 * True between ACTION_DOWN on a thumb and ACTION_UP or ACTION_CANCEL; drawLabel draws nothing
	 * while it is false.
	 */
	boolean labelVisible = false;

	private ArrayList<TickMark> pendingTicks = new ArrayList<>();
	/**
	 * Each entry is drawn with tickBitmap scaled to a stepWidth square, at its own x.
	 */
	private ArrayList<TickMark> tickMarks = new ArrayList<>();
	/**
	 * Entries here are drawn with their own bitmap, unscaled.
	 */
	private HashMap<Long, TickMark> tickMap = new HashMap<>();

	/**
	 * Each of the three constructors decodes the same bitmaps into the final fields, derives the
	 * thumb sizes from them, and then calls init.
	 */
	public RangeSeekBar(Context context) {
		super(context);
		this.active = true;
		this.thumbBitmap = BitmapFactory.decodeResource(getResources(), 2130837692);
		this.thumbBitmapPressed = BitmapFactory.decodeResource(getResources(), 2130837692);
		this.trackBitmapActive = BitmapFactory.decodeResource(getResources(), 2130837694);
		this.trackBitmapNormal = BitmapFactory.decodeResource(getResources(), 2130837693);
		this.maxThumbBitmap = BitmapFactory.decodeResource(getResources(), 2130837695);
		this.labelBitmap = BitmapFactory.decodeResource(getResources(), 2130837691);
		this.thumbBitmapWidth = this.thumbBitmapPressed.getWidth();
		this.thumbDiameter = this.thumbBitmapWidth;
		this.halfBitmapHeight = 0.5f * this.thumbBitmap.getHeight();
		this.pressedThumb = null;
		init(context, null);
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.active = true;
		this.thumbBitmap = BitmapFactory.decodeResource(getResources(), 2130837692);
		this.thumbBitmapPressed = BitmapFactory.decodeResource(getResources(), 2130837692);
		this.trackBitmapActive = BitmapFactory.decodeResource(getResources(), 2130837694);
		this.trackBitmapNormal = BitmapFactory.decodeResource(getResources(), 2130837693);
		this.maxThumbBitmap = BitmapFactory.decodeResource(getResources(), 2130837695);
		this.labelBitmap = BitmapFactory.decodeResource(getResources(), 2130837691);
		this.thumbBitmapWidth = this.thumbBitmapPressed.getWidth();
		this.thumbDiameter = this.thumbBitmapWidth;
		this.halfBitmapHeight = 0.5f * this.thumbBitmap.getHeight();
		this.pressedThumb = null;
		init(context, attrs);
	}

	public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.active = true;
		this.thumbBitmap = BitmapFactory.decodeResource(getResources(), 2130837692);
		this.thumbBitmapPressed = BitmapFactory.decodeResource(getResources(), 2130837692);
		this.trackBitmapActive = BitmapFactory.decodeResource(getResources(), 2130837694);
		this.trackBitmapNormal = BitmapFactory.decodeResource(getResources(), 2130837693);
		this.maxThumbBitmap = BitmapFactory.decodeResource(getResources(), 2130837695);
		this.labelBitmap = BitmapFactory.decodeResource(getResources(), 2130837691);
		this.thumbBitmapWidth = this.thumbBitmapPressed.getWidth();
		this.thumbDiameter = this.thumbBitmapWidth;
		this.halfBitmapHeight = 0.5f * this.thumbBitmap.getHeight();
		this.pressedThumb = null;
		init(context, attrs);
	}

	/**
	 * Peeks at the raw value so a float attribute stays a Float and an integer one becomes an
	 * Integer; for example 0.5 yields a Float, while 10 or an absent attribute yields an Integer.
	 */
	private final static Number getNumberAttribute(TypedArray a, int index, int defaultValue) {
		TypedValue value = a.peekValue(index);
		if (value == null) {
			return Integer.valueOf(defaultValue);
		}
		if (value.type == TypedValue.TYPE_FLOAT) {
			return a.getFloat(index, defaultValue);
		}
		return a.getInteger(index, defaultValue);
	}

	private void init(final Context context, AttributeSet attrs) {

		if (attrs == null) {
			// Unchecked cast: without attributes T is backed by Integer, so numberType becomes
			// INTEGER.
			setValues((T) DEFAULT_MIN, (T) DEFAULT_MAX);
		} else {
			final TypedArray a = getContext().obtainStyledAttributes(attrs, ControllerStyleables.RangeSeekBar, 0, 0);
			// Styleable indexes 0, 1 and 2 hold min, max and the single-thumb flag; recycle must
			// follow the reads.
			setValues((T) getNumberAttribute(a, 0, DEFAULT_MIN),
					(T) getNumberAttribute(a, 1, DEFAULT_MAX));
			singleThumb = a.getBoolean(2, false);
			a.recycle();
		}

		strokeWidth = DensityUtils.dpToPx(getResources(), 2);
		thumbSize = DensityUtils.dpToPx(getResources(), 16);
		padding = DensityUtils.dpToPx(getResources(), 8);

		textPaint.setColor(Color.parseColor("#cc000000"));
		textPaint.setTextSize(DensityUtils.dpToPx(getResources(), 10));

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setColor(Color.parseColor("#3395FF"));
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);

		// getWidth is still zero during construction, so this value holds only until onMeasure
		// recomputes it.
		stepWidth = (getWidth() - thumbWidth) / 6f;

		colorNormal = DrawableLoader.getColor(context, 2131492887);
		colorPressed = DrawableLoader.getColor(context, 2131492891);
		colorDisabled = DrawableLoader.getColor(context, 2131492890);

		updateAbsoluteValues();
		edgePadding = DensityUtils.dpToPx(context.getResources(), edgePadding);
		defaultThumbWidth = DensityUtils.dpToPx(context.getResources(), 16);
		baseHeight = DensityUtils.dpToPx(context.getResources(), 14);
		labelHeight = DensityUtils.dpToPx(context.getResources(), 0);
		// The two added terms are zero dp, so viewHeight equals baseHeight.
		viewHeight = baseHeight + DensityUtils.dpToPx(context.getResources(), 0) + labelHeight;

		trackRect = new RectF(thumbWidth, 0, getWidth() - thumbWidth, stepWidth);

		if (tickBitmap == null) {
			tickBitmap = BitmapFactory.decodeResource(getResources(), 2130837777);
		}

		// Distance a pointer must travel before a move that did not start as a drag begins one.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		labelBackground = new NinePatch(labelBitmap, labelBitmap.getNinePatchChunk(), null);
		minThumbSelected = new NinePatch(thumbBitmapPressed, thumbBitmapPressed.getNinePatchChunk(), null);
		minThumbNormal = new NinePatch(trackBitmapNormal, trackBitmapNormal.getNinePatchChunk(), null);
		maxThumbSelected = new NinePatch(trackBitmapActive, trackBitmapActive.getNinePatchChunk(), null);
		maxThumbNormal = new NinePatch(maxThumbBitmap, maxThumbBitmap.getNinePatchChunk(), null);

		// Set last, after stepWidth and trackRect were already derived; onMeasure and onDraw read
		// the value set here.
		thumbWidth = defaultThumbWidth;
		trackTop = thumbWidth * 2;
	}

	/**
	 * Only the absolute range changes; the normalized thumb positions stay, so a min at 0.2 of
	 * 0..100 (20) reads 200 after setValues(0, 1000).
	 */
	public final void setValues(T minValue, T maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		updateAbsoluteValues();
	}

	/**
	 * For a range 0..10000, passing 2500 gives 0.25; the setter then clamps it to at most the
	 * current normalized max. A zero-width range puts the thumb at 0.
	 */
	public final void setSelectedMin(T selectedMinValue) {
		if (0 == (absoluteMaxValue - absoluteMinValue)) {
			setNormalizedMinValue(0D);
		} else {
			setNormalizedMinValue(valueToNormalized(selectedMinValue));
		}
	}

	/**
	 * A zero-width range puts the max thumb at 1; otherwise the value is clamped to at least the
	 * current normalized min.
	 */
	public final void setSelectedMax(T selectedMaxValue) {
		if (0 == (absoluteMaxValue - absoluteMinValue)) {
			setNormalizedMaxValue(1D);
		} else {
			setNormalizedMaxValue(valueToNormalized(selectedMaxValue));
		}
	}

	private float touchDownX;
	private int touchSlop;
	/**
	 * Placeholder id until the first ACTION_DOWN records a real pointer.
	 */
	private int activePointerId = 255;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The pointer added last becomes the tracked one.
				activePointerId = ev.getPointerId(ev.getPointerCount() - 1);
				int pointerIndex = ev.findPointerIndex(activePointerId);
				touchDownX = ev.getX();

				boolean minThumbPressed = isInThumbRange(touchDownX, normalizedMinValue);
				boolean maxThumbPressed = isInThumbRange(touchDownX, normalizedMaxValue);

				if (minThumbPressed && maxThumbPressed) {
					// When both thumbs are in reach, a touch at or left of the min thumb takes MIN
					// and one at or right of the max thumb takes MAX. Between them, the right half
					// of the view picks MIN and the left half picks MAX: at width 1000, x = 600
					// gives 0.6 > 0.5, so MIN.
					pressedThumb = (touchDownX <= normalizedToScreen(normalizedMinValue)) ? Thumb.MIN : (touchDownX >= normalizedToScreen(normalizedMaxValue)) ? Thumb.MAX : (touchDownX / (float) getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
				} else if (minThumbPressed) {
					pressedThumb = Thumb.MIN;
				} else if (maxThumbPressed) {
					pressedThumb = Thumb.MAX;
				} else {
					pressedThumb = null;
				}

				if (pressedThumb == null) {
					// The gesture goes to the ImageView handler, and its result is returned
					// instead of true.
					return super.onTouchEvent(ev);
				}

				labelVisible = true;
				setPressed(true);
				invalidate();
				dragging = true;
				// The thumb jumps to the touch point at once, without waiting for the touch slop.
				trackTouchEvent(ev);
				// Keeps an enclosing scrolling parent from intercepting the drag.
				setParentInterceptDisabled(true);
				break;
			case MotionEvent.ACTION_MOVE:
				labelVisible = true;
				if (pressedThumb != null) {
					touchEnabled = true;
					if (dragging) {
						trackTouchEvent(ev);
					} else {

						float currentX = ev.getX(ev.findPointerIndex(activePointerId));
						// A move only starts a drag once it is farther than touchSlop from
						// touchDownX.
						if (Math.abs(currentX - touchDownX) > touchSlop) {
							setPressed(true);
							invalidate();
							dragging = true;
							trackTouchEvent(ev);
						}
					}

					if (notifyWhileDragging && listener != null) {
						listener.onValuesChanged(getSelectedMin(), getSelectedMax(), getPressedThumbIndex(), false);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				touchEnabled = false;
				labelVisible = false;
				setParentInterceptDisabled(false);
				if (dragging) {
					trackTouchEvent(ev);
					dragging = false;
					setPressed(false);
				} else {
					// A tap without dragging still applies the release position once, under the
					// same width rule as a drag.
					dragging = true;
					trackTouchEvent(ev);
					dragging = false;
				}
				if (listener != null) {
					// The final argument is true here and false in the move updates.
					listener.onValuesChanged(getSelectedMin(), getSelectedMax(), getPressedThumbIndex(), true);
				}

				if (stateListener != null) {
					getSelectedMin();
					getSelectedMax();
					getPressedThumbIndex();
				}

				setParentInterceptDisabled(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				labelVisible = false;
				setParentInterceptDisabled(false);
				if (dragging) {
					dragging = false;
					setPressed(false);
				}
				invalidate();
				break;
			// The new pointer takes over, and touchDownX is reset so the slop is measured from
			// where it landed.
			case MotionEvent.ACTION_POINTER_DOWN: {
				final int index = ev.getPointerCount() - 1;
				touchDownX = ev.getX(index);
				activePointerId = ev.getPointerId(index);
				invalidate();
				break;
			}

			case MotionEvent.ACTION_POINTER_UP:
				// Extracts the index of the lifting pointer from the action bits.
				pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = ev.getPointerId(pointerIndex);
				if (pointerId == activePointerId) {
					// With two pointers the other index is chosen: if index 0 lifts, index 1 takes
					// over.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					touchDownX = ev.getX(newPointerIndex);
					activePointerId = ev.getPointerId(newPointerIndex);
				}
				invalidate();
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Returns the index of the pressed thumb.
	 * 
	 * @return 0 for MIN, otherwise 1
	 */
	private int getPressedThumbIndex() {
		// Also returns 1 when no thumb is pressed.
		return (Thumb.MIN == pressedThumb ? 0 : 1);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 200;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}

		int height = thumbBitmap.getHeight() + DensityUtils.dpToPx(getContext().getResources(), 30);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}

		usableWidth = width - padding * 2;
		stepWidth = (usableWidth - thumbWidth * 2) / 6f;
		setMeasuredDimension(width, (int) (stepWidth + thumbWidth * 4));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (TickMark tickMark : this.tickMarks) {
			// The tick bitmap is scaled again for every tick in every frame.
			Bitmap icon = ThumbnailUtils.scaleBitmap(tickBitmap, (int) stepWidth, (int) stepWidth);
			canvas.drawBitmap(icon, tickMark.x, trackTop, tickMark.paint);
		}

		for (Map.Entry<Long, TickMark> entry : tickMap.entrySet()) {
			TickMark tickMark = entry.getValue();
			canvas.drawBitmap(tickMark.bitmap, tickMark.x, trackTop, tickMark.paint);
		}

		// Full when both selected values, truncated to long, equal the range ends; this switches
		// the stroke to white and the thumbs to the Selected patches.
		boolean full = getSelectedMin().longValue() == minValue.longValue() && getSelectedMax().longValue() == maxValue.longValue();
		if (full) {
			strokePaint.setColor(Color.parseColor("#ffffff"));
		} else {
			strokePaint.setColor(Color.parseColor("#3395FF"));
		}
		trackRect.top = trackTop;
		trackRect.bottom = stepWidth + trackTop;
		// The outline runs from the outer edge of the min thumb to the outer edge of the max
		// thumb, inset by half a stroke and shifted right by padding.
		trackRect.left = normalizedToScreen(normalizedMinValue) - thumbWidth + strokeWidth / 2 + padding;
		trackRect.right = normalizedToScreen(normalizedMaxValue) + thumbWidth - strokeWidth / 2 + padding;
		canvas.drawRoundRect(trackRect, strokeWidth / 2, strokeWidth / 2, strokePaint);

		if (!singleThumb) {
			float leftThumbX = normalizedToScreen(normalizedMinValue);
			Thumb.MIN.equals(pressedThumb);
			drawThumb(leftThumbX, canvas, full, minIndex);
		}

		float rightThumbX = normalizedToScreen(normalizedMaxValue);
		Thumb.MAX.equals(pressedThumb);
		drawThumb(rightThumbX, canvas, full, maxIndex);

		if (full) {
			strokePaint.setColor(Color.parseColor("#ffffff"));
		} else {
			strokePaint.setColor(Color.parseColor("#3395FF"));
		}
		// The second pass reaches half a stroke above and below the track so it covers the thumb
		// tops.
		trackRect.top = trackTop - strokeWidth / 2;
		trackRect.bottom = stepWidth + trackTop + strokeWidth / 2;
		trackRect.left = normalizedToScreen(normalizedMinValue) - thumbWidth + strokeWidth / 2 + padding;
		trackRect.right = normalizedToScreen(normalizedMaxValue) + thumbWidth - strokeWidth / 2 + padding;
		canvas.drawRoundRect(trackRect, strokeWidth / 2, strokeWidth / 2, strokePaint);
	}

	/**
	 * The min thumb sits left of its screen x and the max thumb right of it, both outside the
	 * selection; the label is anchored at the pressed thumb's left edge.
	 */
	private void drawThumb(float screenCoord, Canvas canvas, boolean full, int type) {
		NinePatch thumb;
		int right, left;
		if (type == minIndex) {
			thumb = full ? minThumbSelected : minThumbNormal;
			// Screen x 100, thumbWidth 48, stroke 6 and padding 24 give left = 52 + 3 + 24 = 79
			// and right = 52 + 48 + 24 = 124.
			left = (int) (screenCoord - thumbWidth) + strokeWidth / 2 + (int) padding;
			right = (int) (screenCoord - thumbWidth) + (int) thumbWidth + (int) padding;
			final String text = String.valueOf(getSelectedMin());
			if (getPressedThumbIndex() == minIndex) {
				drawLabel(canvas, left, text);
			}
		} else {
			thumb = full ? maxThumbSelected : maxThumbNormal;
			left = (int) (screenCoord - 0) + (int) padding;
			right = (int) (screenCoord - 0) + (int) thumbWidth - strokeWidth / 2 + (int) padding;
			final String text = String.valueOf(getSelectedMax());
			if (getPressedThumbIndex() == maxIndex) {
				drawLabel(canvas, left, text);
			}
		}
		// The thumb reaches 0.8 of a stroke above the track and 0.7 below it.
		trackRect.top = (int) trackTop - strokeWidth * .8f;
		trackRect.bottom = (int) (stepWidth + trackTop) + strokeWidth * .7f;
		trackRect.left = left;
		trackRect.right = right;

		thumb.draw(canvas, trackRect);
	}

	private void drawLabel(Canvas canvas, int x, String text) {
		if (labelVisible) {
			// The selected value is parsed as a double and truncated to an int, so FLOAT or
			// DOUBLE values such as "12.5" are accepted.
			text = TimeFormatter.format((int) Double.parseDouble(text));
			// The label background is centered near x, with a width derived from the measured text
			// width.
			final float width = textPaint.measureText(text);
			trackRect.top = 0;
			// The label fills the space from the view top to half a thumb width above the track.
			trackRect.bottom = (int) (trackTop - thumbWidth / 2);
			trackRect.left = (int) (x - 0.5f * width);
			trackRect.right = (int) (width * 0.9f) + x;
			labelBackground.draw(canvas, trackRect);
			canvas.drawText(text, x - (width * 0.3f), (int) (thumbWidth * 0.9f), textPaint);
		}
	}

	private boolean isInThumbRange(final float touchX, final double normalizedThumbValue) {
		new StringBuilder().append("isInThumbRange_touchX=").append(touchX).append("normalizedToScreen=").append(normalizedToScreen(normalizedThumbValue)).append("=").append(thumbWidth);
		// A touch counts as a hit within 2 * thumbWidth of the thumb's x, which is 96px when
		// thumbWidth is 48; the thumb x here comes from normalizedToScreen without padding.
		return Math.abs(touchX - normalizedToScreen(normalizedThumbValue)) <= 2 * thumbWidth;
	}

	/**
	 * Sets normalized min value to value so that 0 <= value <= normalized max
	 * value <= 1. The View will get invalidated when calling this method.
	 * 
	 * @param value
	 *            The new normalized min value to set.
	 */
	private void setNormalizedMinValue(double value) {
		// The value is clamped to the max first and then to [0, 1]: 0.7 with a max of 0.5 becomes
		// 0.5.
		normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));

		new StringBuilder().append("mStartDelTime-min" + normalizedMinValue);
		invalidate();
	}

	/**
	 * Sets normalized max value to value so that 0 <= normalized min value <=
	 * value <= 1. The View will get invalidated when calling this method.
	 * 
	 * @param value
	 *            The new normalized max value to set.
	 */
	private void setNormalizedMaxValue(double value) {
		// The value is raised to at least the min and then clamped: -0.2 with a min of 0.1 becomes
		// 0.1.
		normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
		new StringBuilder().append("mStartDelTime-max" + normalizedMaxValue);
		invalidate();
	}

	/**
	 * Converts a normalized value to a Number object in the value space between
	 * absolute minimum and maximum.
	 */
	private T normalizedToValue(double normalized) {
		// Linear interpolation followed by rounding to hundredths: range 0..60000 at 0.123456
		// gives 7407.36, and INTEGER truncates that to 7407.
		double v = absoluteMinValue + (absoluteMaxValue - absoluteMinValue) * normalized;
		NumberType type = numberType;
		// rounded to two decimal places
		double rounded = Math.round(v * 100) / 100d;
		Number number;
		switch (type) {
			case LONG:
				number = (long) rounded;
				break;
			case DOUBLE:
				number = rounded;
				break;
			case INTEGER:
				number = (int) rounded;
				break;
			case FLOAT:
				number = (float) rounded;
				break;
			case SHORT:
				number = (short) (int) rounded;
				break;
			case BYTE:
				number = (byte) (int) rounded;
				break;
			case BIG_DECIMAL:
				number = BigDecimal.valueOf(rounded);
				break;
			default:
				// Any type the switch does not list throws here.
				throw new InstantiationError("can't convert " + type + " to a Number object");
		}
		return (T) number;
	}

	/**
	 * Converts the given Number value to a normalized double.
	 * 
	 * @param value
	 *            The Number value to normalize.
	 * @return The normalized double.
	 */
	private double valueToNormalized(T value) {
		if (0 == absoluteMaxValue - absoluteMinValue) {
			return 0D; // prevent division by zero, simply return 0.
		}
		// The result is not clamped; values outside the range give fractions below 0 or above 1,
		// which the setters clamp.
		return (value.doubleValue() - absoluteMinValue) / (absoluteMaxValue - absoluteMinValue);
	}

	/**
	 * Converts a normalized value into screen space.
	 * 
	 * @param normalizedCoord
	 *            The normalized value to convert.
	 * @return The converted value in screen space.
	 */
	private float normalizedToScreen(double normalizedCoord) {
		// Maps 0 to thumbWidth and 1 to width - thumbWidth - 2 * padding, without the padding
		// offset: width 1000, thumbWidth 48, padding 24 give a span of 856, so 0.5 maps to 476.
		return (float) (thumbWidth + (getWidth() - 2 * thumbWidth - padding * 2) * normalizedCoord);
	}

	/**
	 * Converts screen space x-coordinates into normalized values.
	 * 
	 * @param screenCoord
	 *            The x-coordinate in screen space to convert.
	 * @return The normalized value.
	 */
	private double screenToNormalized(float screenCoord) {
		int width = getWidth();
		// Returns 0 when the view is no wider than two thumbs plus padding, avoiding a zero or
		// negative divisor. Otherwise the result is clamped to [0, 1].
		if (width <= 2 * thumbWidth + padding * 2) {
			return 0D;
		} else {
			// Inverse of the padded screen mapping: with the numbers above, x = 500 gives (500 -
			// 24 - 48) / 856 = 0.5.
			double result = (screenCoord - padding - thumbWidth) / (width - 2 * thumbWidth - padding * 2);
			return Math.min(1d, Math.max(0d, result));
		}
	}

	ViewParent parentView = null;

	/**
	 * Reads getParent on every call, so the view must be attached to a parent.
	 */
	private void setParentInterceptDisabled(boolean disabled) {
		if (parentView == null) {
			parentView = getParent();
		}
		ViewParent parent = getParent();
		parent.requestDisallowInterceptTouchEvent(disabled);
	}

	float touchOffsetX = 0;

	/**
	 * min is the value at the larger of x and the current min fraction, and max is the value at
	 * the smaller of x and the current max fraction. Range 0..60000 with the selected max at
	 * 30000: dragging MIN to 28500 gives 1500 > 1000, so it moves; dragging to 29500 gives 500, so
	 * the view only redraws.
	 */
	private void trackTouchEvent(final MotionEvent event) {
		final int pointerIndex = event.findPointerIndex(activePointerId);
		float x = event.getX(pointerIndex);
		long min = normalizedToValue(Math.max(0.0D, Math.min(1.0D, Math.max(screenToNormalized(x), normalizedMinValue)))).longValue();
		long max = normalizedToValue(Math.max(0.0D, Math.min(1.0D, Math.min(screenToNormalized(x), normalizedMaxValue)))).longValue();
		// a thumb only moves while the selected range stays wider than 1000
		if (Thumb.MIN.equals(pressedThumb) && !singleThumb) {
			if (getSelectedMax().longValue() - max > 1000L) {
				setNormalizedMinValue(screenToNormalized(x));
			} else {
				invalidate();
			}
		} else if (Thumb.MAX.equals(pressedThumb)) {
			if (min - getSelectedMin().longValue() > 1000L) {
				setNormalizedMaxValue(screenToNormalized(x));
			} else {
				invalidate();
			}
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Bundle bundle = new Bundle();
		bundle.putParcelable("SUPER", super.onSaveInstanceState());
		bundle.putDouble("MIN", normalizedMinValue);
		bundle.putDouble("MAX", normalizedMaxValue);
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable parcelable) {
		final Bundle bundle = (Bundle) parcelable;
		super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
		normalizedMinValue = bundle.getDouble("MIN");
		normalizedMaxValue = bundle.getDouble("MAX");
	}

	/**
	 * Derives the absolute range and the number type from the min and max values
	 */
	private void updateAbsoluteValues() {
		// The number type comes from minValue alone, and maxValue contributes only its double
		// value.
		this.absoluteMinValue = minValue.doubleValue();
		this.absoluteMaxValue = maxValue.doubleValue();
		this.numberType = NumberType.fromNumber(minValue);
	}

	/**
	 * Returns the currently selected min value
	 * 
	 * @return the currently selected min value
	 */
	private T getSelectedMin() {
		// Goes through normalizedToValue, so the result is rounded to hundredths and cast to the
		// detected type.
		return normalizedToValue(normalizedMinValue);
	}

	/**
	 * Returns the currently selected max value
	 * 
	 * @return the currently selected max value
	 */
	private T getSelectedMax() {
		return normalizedToValue(normalizedMaxValue);
	}
}
