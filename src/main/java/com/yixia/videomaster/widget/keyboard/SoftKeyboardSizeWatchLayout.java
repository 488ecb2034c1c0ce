/*
 * Infers the soft keyboard's state from the window's visible display frame on every global layout,
 * and notifies each KeyboardResizeListener in listeners. screenHeight is the first frame bottom
 * seen, and nowHeight is how far the current bottom sits above it. oldHeight keeps the last height
 * reported as a pop. A height above the navigation bar height counts as a pop. A drop to zero, or
 * back to the navigation bar height, counts as a close when a pop was recorded and as absent when
 * none was. After a close, both heights reset to -1.
 */
package com.yixia.videomaster.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.List;

import unnamed.NetworkUtils;
import unnamed.KeyboardResizeListener;

public class SoftKeyboardSizeWatchLayout extends RelativeLayout
{
	List<KeyboardResizeListener> listeners;
	/**
	 * -1 means no height recorded; PopupPanel.onSoftKeyboardAbsent may also set 0.
	 */
	protected int oldHeight = -1;
	protected int nowHeight = -1;
	/**
	 * AutoHeightLayout resets this to 0 on a configuration change, so the next frame rebases it.
	 */
	protected int screenHeight = 0;
	protected boolean keyboardShowing = false;
	static final String logTag = SoftKeyboardSizeWatchLayout.class.getSimpleName();
	Context context;

	public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			public final void onGlobalLayout()
			{
				final Rect rect = new Rect();
				((Activity) context).getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(rect);
				if (screenHeight == 0)
					screenHeight = rect.bottom;
				// Example: screenHeight 1920 and rect.bottom 1200 give 720, a pop if that is above
				// the navigation bar height, and oldHeight becomes 720. A later bottom of 1920
				// gives 0, a close, and both heights reset to -1.
				nowHeight = screenHeight - rect.bottom;
				new StringBuilder("mNowH: ").append(nowHeight).append(", mOldH: ").append(oldHeight);
				// With no navigation bar, a first layout with no inset reports onSoftKeyboardAbsent.
				if (NetworkUtils.getNavigationBarHeight(getContext()) <= 0 && !NetworkUtils.hasNavigationBar(getContext())
						&& nowHeight == 0 && oldHeight == -1) {
					if (listeners != null) {
						for (final KeyboardResizeListener listener : listeners) {
							listener.onSoftKeyboardAbsent();
						}
					}
				}
				else {
					if (nowHeight != oldHeight) {
						if (nowHeight > NetworkUtils.getNavigationBarHeight(getContext())) {
							keyboardShowing = true;
							if (listeners != null) {
								for (final KeyboardResizeListener listener : listeners) {
									listener.onSoftKeyboardPop(nowHeight);
								}
							}
							oldHeight = nowHeight;
						}
						else if (nowHeight == 0 || (nowHeight == NetworkUtils.getNavigationBarHeight(getContext()) && nowHeight < oldHeight)) {
							keyboardShowing = false;
							if (listeners != null && oldHeight == -1 && !NetworkUtils.hasNavigationBar(getContext())) {
								for (final KeyboardResizeListener listener : listeners) {
									listener.onSoftKeyboardAbsent();
								}
							}
							else {
								// With a navigation bar but no recorded pop, nothing is notified
								// and the heights just reset.
								if (listeners != null && oldHeight != -1) {
									for (final KeyboardResizeListener listener : listeners) {
										listener.onSoftKeyboardClose();
									}
								}
								nowHeight = oldHeight = -1;
							}
						}
						else if (nowHeight > 0 && nowHeight == NetworkUtils.getNavigationBarHeight(getContext()) && oldHeight == -1) {
							if (listeners != null) {
								for (final KeyboardResizeListener listener : listeners) {
									listener.onSoftKeyboardAbsent();
								}
							}
						}
						else if (nowHeight > 0 && nowHeight == NetworkUtils.getNavigationBarHeight(getContext()) && oldHeight == 0) {
							keyboardShowing = false;
							if (listeners != null) {
								for (final KeyboardResizeListener listener : listeners) {
									listener.onSoftKeyboardClose();
								}
							}
							nowHeight = oldHeight = -1;
						}
					}
					else if (nowHeight == NetworkUtils.getNavigationBarHeight(getContext()) || nowHeight == 0) {
						keyboardShowing = false;
						if (listeners != null && oldHeight != -1) {
							for (final KeyboardResizeListener listener : listeners) {
								listener.onSoftKeyboardClose();
							}
						}
						nowHeight = oldHeight = -1;
					}
				}
			}
		});
	}

}
