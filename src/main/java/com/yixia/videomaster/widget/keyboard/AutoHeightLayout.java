/*
 * Lays out keyboard-sized content in a RelativeLayout and tracks the keyboard height. Up to two
 * direct children are stacked, with the first pinned to the bottom and the second placed above it.
 * savedHeight starts from the height ActivityUtils has stored and is written back when a pop
 * reports a new nonzero height. onMeasure forces the layout's height to measuredKeyboardHeight
 * when that is nonzero. That value comes from the first size change, or, after a configuration
 * change, from the gap between screenHeight and the visible frame's bottom.
 */
package com.yixia.videomaster.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.KeyboardResizeListener;

/**
 * Registers itself in the watcher's listener list, so its own onSoftKeyboardPop, onSoftKeyboardClose and onSoftKeyboardAbsent receive
 * every keyboard change the parent detects.
 */
public abstract class AutoHeightLayout extends SoftKeyboardSizeWatchLayout implements KeyboardResizeListener
{

	/**
	 * Set by onConfigurationChanged and cleared by the next onMeasure, which recomputes
	 * measuredKeyboardHeight once.
	 */
	protected boolean configChanged = false;
	protected int measuredKeyboardHeight;
	protected Context context2;

	public AutoHeightLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context2 = context;
		savedHeight = ActivityUtils.getKeyboardHeight(this.context2);
		if (listeners == null) {
			listeners = new ArrayList<>();
		}
		listeners.add(this);
	}

	protected int savedHeight;

	@Override
    public void addView(final View view, final int index, final ViewGroup.LayoutParams params) {
		final int childCount = this.getChildCount();
		// Adding a third child throws; the first two get the positioning rules below.
		if (childCount > 1) {
			throw new IllegalStateException("can host only one direct child");
		}
		super.addView(view, index, params);
		if (childCount == 0) {
			// A child with a negative id gets the fixed id that the second child's ABOVE rule
			// points at.
			if (view.getId() < 0) {
				view.setId(2131623944);
			}
			final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
			// Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM.
			layoutParams.addRule(12);
			view.setLayoutParams(layoutParams);
		}
		else if (childCount == 1) {
			final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
			// Rule 2 is RelativeLayout.ABOVE, which stacks this child over the first.
			layoutParams.addRule(2, 2131623944);
			view.setLayoutParams(layoutParams);
		}
	}

	@Override
    public void onSoftKeyboardClose() {
	}

	@Override
    public void onSoftKeyboardPop(final int keyboardHeight) {

		// Example: with savedHeight 0, a pop of 700 stores 700; a repeat pop of 700 does nothing;
		// a height of 0 updates the field but is not saved.
		if (savedHeight != keyboardHeight) {
			savedHeight = keyboardHeight;
			if (savedHeight != 0) {
                ActivityUtils.saveKeyboardHeight(context2, savedHeight);
			}
		}
	}

	@Override
    public void onSoftKeyboardAbsent() {
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// auto set keyboard height first time
		if (measuredKeyboardHeight == 0)
			measuredKeyboardHeight = h;
	}

	@Override
    protected void onConfigurationChanged(final Configuration configuration) {
		super.onConfigurationChanged(configuration);
		configChanged = true;
		screenHeight = 0;
	}

	@Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		if (configChanged) {
			configChanged = false;
			final Rect rect = new Rect();
			((Activity) this.context2).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			if (this.screenHeight == 0) {
				this.screenHeight = rect.bottom;
			}
			// If screenHeight was reset to 0, it is rebased to rect.bottom and the height becomes
			// 0, so the plain spec is used. With screenHeight 1920 and rect.bottom 1200, the
			// height becomes 720.
			this.measuredKeyboardHeight = this.screenHeight - rect.bottom;
		}
		if (this.measuredKeyboardHeight != 0) {
			super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(this.measuredKeyboardHeight, View.MeasureSpec.getMode(heightMeasureSpec)));
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
