/*
 * Hosts an input row above a popup area whose content view is resized to the soft keyboard height,
 * and coordinates focus, keyboard visibility and the back key between them. The AutoHeightLayout
 * callbacks resize the content view and forward keyboard events to the public panelListener and
 * heightListener. showPanel and hidePanel toggle the showing flag that onSoftKeyboardAbsent reads
 * to decide whether to clear the stored heights. The hosting Context must be an Activity, because
 * the focus and key methods cast getContext() to one.
 */
package com.yixia.videomaster.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.InputLayout;

import unnamed.ActivityUtils;
import unnamed.HeightChangeListener;
import unnamed.KeyboardCloseListener;

public class SimplePopupPanel extends AutoHeightLayout {
    private static final String TAG = SimplePopupPanel.class.getSimpleName();

    private boolean showing;
    private ListenVisibilityChangedLinearLayout popupLayout;
    private View contentView;
    private InputLayout inputLayout;

    /**
     * Inflates the panel layout into this view; the casts assume the popup and input ids resolve
     * to those exact view types.
     */
    public SimplePopupPanel(final Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_input_panel, this);
        popupLayout = (ListenVisibilityChangedLinearLayout) rootView.findViewById(R.id.id_ll_popup);
        inputLayout = (InputLayout) rootView.findViewById(R.id.id_input_layout);
        contentView = rootView.findViewById(R.id.id_content_view);

        final EditText editText = inputLayout.editText;
        // A tap on an unfocused field makes it focusable and focusable in touch mode again, so the
        // tap can move focus into it.
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editText.isFocused()) {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                }
            }
        });
    }

    @Override
    public final void onSoftKeyboardPop(int height) {
        super.onSoftKeyboardPop(height);
        bringChildToFront(popupLayout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        layoutParams.height = height;
        contentView.setLayoutParams(layoutParams);
        if (heightListener != null) {
            heightListener.onHeightChanged();
        }
    }

    @Override
    public final void onSoftKeyboardClose() {
        super.onSoftKeyboardClose();
        if (panelListener != null) {
            panelListener.onKeyboardClosed();
        }
    }

    @Override
    public final void onSoftKeyboardAbsent() {
        super.onSoftKeyboardAbsent();
        // while the panel is shown the stored heights are reset
        if (showing) {
            nowHeight = oldHeight = 0;
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return ActivityUtils.isSoftInputShown((Activity) getContext()) ? false : super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (!ActivityUtils.isSoftInputShown((Activity) getContext())) {
            super.requestChildFocus(child, focused);
        }
    }

    /**
     * Every path returns false. A back key while the keyboard is shown hides both the keyboard and
     * the popup; otherwise a key-down is passed to the edit text's onKeyDown. On API 21 and later
     * that happens when getShowSoftInputOnFocus is set; on older versions it happens only when the
     * field has focus.
     */
    public final boolean handleKeyEvent(KeyEvent event) {
        if (event != null) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (ActivityUtils.isSoftInputShown((Activity) getContext())) {
                        ActivityUtils.hideSoftInput(this);
                        popupLayout.setVisibility(GONE);
                        return false;
                    }
                    break;
            }

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                final EditText editText = inputLayout.editText;
                boolean handleFocus;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    handleFocus = editText.getShowSoftInputOnFocus();
                } else {
                    handleFocus = editText.isFocused();
                }

                if (handleFocus) {
                    editText.onKeyDown(event.getKeyCode(), event);
                }
            }
        }

        return false;
    }

    /**
     * Sets showing first, then clears popup focus and shows the popup. The content view takes the
     * stored keyboard height, so the layout is already sized before showSoftInput raises the real
     * keyboard.
     */
    public final void showPanel() {
        showing = true;
        popupLayout.clearFocus();
        bringChildToFront(popupLayout);
        popupLayout.setVisibility(VISIBLE);

        String model = Build.MODEL;
        String brand = Build.BRAND;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        layoutParams.height = ActivityUtils.getKeyboardHeight(context);
        contentView.setLayoutParams(layoutParams);

        bringChildToFront(popupLayout);
        ActivityUtils.showSoftInput(inputLayout.editText);
    }

    /**
     * Collapses the content view to height 0 and hides both the popup and the soft keyboard,
     * undoing showPanel.
     */
    public final void hidePanel() {
        showing = false;

        String model = Build.MODEL;
        String brand = Build.BRAND;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        layoutParams.height = 0;
        contentView.setLayoutParams(layoutParams);

        popupLayout.setVisibility(GONE);
        ActivityUtils.hideSoftInput(this);
    }

    /**
     * Either listener may be null; each callback checks for null before calling it.
     */
    public KeyboardCloseListener panelListener;
    public HeightChangeListener heightListener;

}
