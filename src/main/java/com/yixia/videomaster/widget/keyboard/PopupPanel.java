/*
 * Shares the keyboard's space between the soft keyboard and a panel, using a layout inflated with
 * a container, an input layout and a panel view. Keyboard callbacks from
 * SoftKeyboardSizeWatchLayout resize the panel view to the reported height on pop, and forward
 * close and absent events to panelListener and inputListener. showPanel sizes the panel to the
 * saved keyboard height and hides the keyboard, while hidePanel collapses the panel to zero
 * height. The panelVisible flag they set changes how onSoftKeyboardAbsent resets the watcher's
 * heights.
 */
package com.yixia.videomaster.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.InputLayout;

import unnamed.ActivityUtils;
import unnamed.PanelListener;
import unnamed.KeyboardVisibilityListener;

public class PopupPanel extends AutoHeightLayout
{
	private static final String TAG = PopupPanel.class.getSimpleName();

	private View panelView;
	private boolean panelVisible;
	private ListenVisibilityChangedLinearLayout panelContainer;
	public InputLayout inputLayout;
	public PanelListener panelListener;
	/** Told when the input shows or hides. */
	public InputLayout.OnInputLayoutListener inputListener;

	public PopupPanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		View.inflate(context, R.layout.popup_panel, this);
		// The container, input layout and panel view are looked up in the layout just inflated, so
		// the inflation must come first.
		panelContainer = (ListenVisibilityChangedLinearLayout) findViewById(2131624299);
		inputLayout = (InputLayout) findViewById(2131624300);
		panelView = findViewById(2131624301);
		final EditText et = inputLayout.editText;
		et.setOnClickListener(new OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				// Tapping the field while it is unfocused makes it focusable, in touch mode as
				// well, so it can take focus.
				if(!et.isFocused()){
					et.setFocusable(true);
					et.setFocusableInTouchMode(true);
				}
			}
		});
	}

	@Override
	public final void onSoftKeyboardPop(final int keyboardHeight)
	{
		// The super call stores the new height before the panel view is resized to it, so the
		// panel fills the keyboard's space. Missing params default to MATCH_PARENT before the
		// height is replaced.
		super.onSoftKeyboardPop(keyboardHeight);
		bringChildToFront(panelContainer);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) panelView
				.getLayoutParams();
		if (layoutParams == null)
			layoutParams = new LinearLayout.LayoutParams(-1, -1);
		layoutParams.height = keyboardHeight;
		panelView.setLayoutParams(layoutParams);
	}

	@Override
    public final void onSoftKeyboardClose() {
		super.onSoftKeyboardClose();
		// panelListener is told first, then inputListener.onShow; either one may be null.
		if (panelListener != null) {
			panelListener.onKeyboardClosed();
		}
		if (inputListener != null) {
			inputListener.onShow();
		}
	}

	@Override
	public final void onSoftKeyboardAbsent()
	{
		super.onSoftKeyboardAbsent();
		// While the panel is open, heights reset to 0, not -1; the watcher then calls onSoftKeyboardClose when
		// the height returns to the navigation bar height.
		if (panelVisible) {
			nowHeight = oldHeight = 0;
		}
		if (inputListener != null) {
			inputListener.onHide();
		}
	}

	@Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// While the soft input is shown, focus requests are refused and child focus changes are
		// ignored. getContext must be an Activity, or the cast fails.
		return ActivityUtils.isSoftInputShown((Activity) getContext()) ? false : super.requestFocus(direction, previouslyFocusedRect);
	}

	@Override
    public void requestChildFocus(final View child, final View focused) {
		if (!ActivityUtils.isSoftInputShown((Activity) getContext())) {
			super.requestChildFocus(child, focused);
		}
	}

	public final boolean handleKeyEvent(KeyEvent keyEvent) {
		if (keyEvent != null) {
			// BACK while the keyboard is up hides both the keyboard and the container. Every path
			// returns false, including a null event.
			switch (keyEvent.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					if (ActivityUtils.isSoftInputShown((Activity) getContext())) {
                        ActivityUtils.hideSoftInput(this);
						panelContainer.setVisibility(GONE);
						return false;
					}
					break;
			}
			// auto input
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
				EditText et = this.inputLayout.editText;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (et.getShowSoftInputOnFocus())
						et.onKeyDown(keyEvent.getKeyCode(), keyEvent);
				}
				else {
					if (et.isFocused())
						et.onKeyDown(keyEvent.getKeyCode(), keyEvent);
				}
			}
		}
		return false;
	}

	public final boolean isPanelHidden()
	{
		// A container that is INVISIBLE also counts as hidden, as does a missing container.
		return panelContainer == null || panelContainer.getVisibility() != VISIBLE;
	}

	public final void showPanel() {
		panelVisible = true;
		panelContainer.clearFocus();
		this.bringChildToFront(panelContainer);
		// Making the container visible fires its visibility listener with the saved keyboard
		// height.
		panelContainer.setVisibility(VISIBLE);
		String model = Build.MODEL;
		String brand = Build.BRAND;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) panelView
				.getLayoutParams();
		if (layoutParams == null)
			layoutParams = new LinearLayout.LayoutParams(-1, -1);
		// The panel takes the saved keyboard height, so it occupies the space the keyboard used;
		// the keyboard is then hidden.
		layoutParams.height = ActivityUtils.getKeyboardHeight(context2);
		this.panelView.setLayoutParams(layoutParams);
		bringChildToFront(this.panelContainer);
        ActivityUtils.hideSoftInput(this.inputLayout.editText);
	}

	public final void hidePanel() {
		panelVisible = false;
		String model = Build.MODEL;
		String brand = Build.BRAND;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) panelView
				.getLayoutParams();
		if (layoutParams == null)
			layoutParams = new LinearLayout.LayoutParams(-1, -1);
		// The panel is collapsed by a zero height plus GONE, and then the keyboard is hidden too.
		layoutParams.height = 0;
		panelView.setLayoutParams(layoutParams);
		panelContainer.setVisibility(GONE);
        ActivityUtils.hideSoftInput(PopupPanel.this);
	}

	/** Told the panel's size and whether it shows, each time it is shown or hidden. */
	public interface PopupPanelListener {
		void onSizeChanged(int width, int height);

		void onVisibilityChanged(boolean isShowing);
	}

	public final void setPanelListener(final PopupPanelListener listener) {
		// Only one visibility listener is held, so this replaces any set earlier. The width is
		// this layout's own, and the height is truncated to an int.
		setVisibilityListener(new KeyboardVisibilityListener() {
			@Override
			public void onVisibilityChanged(int visibility, float height) {
				listener.onSizeChanged(getWidth(), (int) height);
				listener.onVisibilityChanged(visibility == VISIBLE);
			}
		});
	}

	public final void setVisibilityListener(KeyboardVisibilityListener listener) {
		if (panelContainer != null) {
			panelContainer.visibilityListener = listener;
		}
	}
}
