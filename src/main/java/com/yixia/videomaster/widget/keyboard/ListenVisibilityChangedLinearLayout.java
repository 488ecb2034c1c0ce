/*
 * A LinearLayout that applies each visibility change to all its children, then reports the change
 * with a keyboard height to visibilityListener when one is set.
 */
package com.yixia.videomaster.widget.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.ActivityUtils;
import unnamed.DensityUtils;
import unnamed.KeyboardVisibilityListener;
import unnamed.NetworkUtils;

public class ListenVisibilityChangedLinearLayout extends LinearLayout
{
	public ListenVisibilityChangedLinearLayout(Context context)
	{
		super(context);
	}

	public ListenVisibilityChangedLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Assigned by PopupPanel.setVisibilityListener; when it is null, no report is made.
	 */
	KeyboardVisibilityListener visibilityListener;

	@Override
    public void setVisibility(final int visibility) {
		super.setVisibility(visibility);
		for (int i = 0, count = getChildCount(); i < count; ++i) {
			getChildAt(i).setVisibility(visibility);
		}
		float keyboardHeight;
		// A stored height of 0, or one equal to the navigation bar height, is not taken as a real
		// keyboard measurement, so 144dp converted to pixels is used instead.
		if ((keyboardHeight = ActivityUtils.getKeyboardHeight(getContext())) == 0 || keyboardHeight == NetworkUtils.getNavigationBarHeight(getContext())) {
			// default height
			keyboardHeight = DensityUtils.dpToPx(144.0f);
		}
		if (visibilityListener != null) {
			visibilityListener.onVisibilityChanged(visibility, keyboardHeight);
		}
	}
}
