/*
 * A keyboard-aware layout that pairs a title view with a content area that can stand in for the
 * soft keyboard. Keyboard callbacks from AutoHeightLayout size the content view to the reported
 * keyboard height and notify the height listener. showPanel sizes the content view to a stored
 * keyboard height and hides the keyboard, and hidePanel collapses it to zero. focusedId is set by
 * clicks, focus changes and showPanel, and it picks which editor receives the key events that
 * handleKeyEvent replays. panelShown is true between showPanel and hidePanel, and while it is set
 * onSoftKeyboardAbsent clears the recorded heights.
 */
package com.yixia.videomaster.ui.edit.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.keyboard.AutoHeightLayout;
import com.yixia.videomaster.widget.keyboard.ListenVisibilityChangedLinearLayout;
import com.yixia.videomaster.widget.keyboard.PopupPanel;

import unnamed.HeightChangeListener;
import unnamed.ActivityUtils;
import unnamed.KeyboardCloseListener;
import unnamed.TitleFocusListener;

public class VideoTitlePopupPanel extends AutoHeightLayout {
    private static final String TAG = PopupPanel.class.getSimpleName();
    public VideoTitleView titleView;
    public ListenVisibilityChangedLinearLayout keyboardLayout;
    private View contentView;
    private boolean panelShown;
    public KeyboardCloseListener panelListener;

    private HeightChangeListener heightListener;
    /**
     * Id of the editor that last got a click, focus or showPanel call. It starts at 0, which
     * handleKeyEvent routes to the description editor, because only R.id.title_editor selects the
     * title.
     */
    int focusedId = 0;


    public VideoTitlePopupPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_popup_panel, this);
        keyboardLayout = (ListenVisibilityChangedLinearLayout) root.findViewById(R.id.popup_layout);
        titleView = (VideoTitleView) root.findViewById(R.id.popup_title);
        contentView = root.findViewById(R.id.popup_content);

        final EditText titleEdit = titleView.titleEdit;
        final EditText descriptionEdit = titleView.descriptionEdit;

        // A tap records the editor as the key target and makes it focusable again if it is not
        // focused yet, so the tap can give it focus.
        titleView.titleEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                focusedId = v.getId();
                if (!titleEdit.isFocused()) {
                    titleEdit.setFocusable(true);
                    titleEdit.setFocusableInTouchMode(true);
                }
            }
        });
        titleView.descriptionEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                focusedId = v.getId();
                if (!descriptionEdit.isFocused()) {
                    descriptionEdit.setFocusable(true);
                    descriptionEdit.setFocusableInTouchMode(true);
                }
            }
        });

        // Focus changes reported by the title view also update the key target, and the IME go
        // action ends editing by hiding the panel.
        titleView.listener = new TitleFocusListener() {
            @Override
            public void onFocused(View v) {
                focusedId = v.getId();
            }

            @Override
            public void onDone() {
                hidePanel();
            }
        };
    }

    @Override
    public final void onSoftKeyboardPop(int height) {
        super.onSoftKeyboardPop(height);
        bringChildToFront(keyboardLayout);
        // The LinearLayout.LayoutParams cast requires contentView to sit in a LinearLayout.
        // Missing params are replaced with MATCH_PARENT ones, whose height is then overridden.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // 键盘弹出来的
        params.height = height;
        contentView.setLayoutParams(params);
        // The listener is called only after the new params are set, so it sees the updated height,
        // e.g. 800 after a keyboard of 800 pixels pops up.
        if(heightListener != null){
            heightListener.onHeightChanged();
        }
    }

    @Override
    public final void onSoftKeyboardClose() {
        // The close is forwarded to the panel listener whether or not the panel is shown.
        super.onSoftKeyboardClose();
        if (panelListener != null) {
            panelListener.onKeyboardClosed();
        }
    }

    @Override
    public final void onSoftKeyboardAbsent() {
        super.onSoftKeyboardAbsent();
        // 面板显示时重置记录的高度
        if (panelShown) {
            // Both fields belong to AutoHeightLayout. When the panel is not shown, they keep their
            // values.
            nowHeight = oldHeight = 0;
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // 如果软键盘显示就不获取焦点 否则获取焦点
        return ActivityUtils.isSoftInputShown((Activity) getContext()) ? false : super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * This applies the same rule to children: while the soft keyboard is shown, a child's focus
     * request is dropped instead of being passed up the parent chain.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        if (!ActivityUtils.isSoftInputShown((Activity) getContext())) {
            super.requestChildFocus(child, focused);
        }
    }

    /**
     * Always returns false, so the caller goes on handling the event. A back key while the
     * keyboard is shown hides the keyboard and the panel layout and returns at once. Every other
     * key-down, including back with no keyboard, is replayed into one editor when one qualifies.
     */
    public final boolean handleKeyEvent(KeyEvent keyEvent) {
        if (keyEvent != null) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (ActivityUtils.isSoftInputShown((Activity) getContext())) {
                        ActivityUtils.hideSoftInput(this);
                        keyboardLayout.setVisibility(GONE);
                        return false;
                    }

            }
        }
        if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // 触发键盘事件
            final EditText titleEdit = titleView.titleEdit;
            final EditText descriptionEdit = titleView.descriptionEdit;

            boolean focusTitle;
            boolean focusDescription;
            // From Lollipop on, an editor qualifies by its show-soft-input-on-focus flag. Older
            // versions check actual focus instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                focusTitle = titleEdit.getShowSoftInputOnFocus();
                focusDescription = descriptionEdit.getShowSoftInputOnFocus();
            } else {
                focusTitle = titleEdit.isFocused();
                focusDescription = descriptionEdit.isFocused();
            }

            if (focusTitle || focusDescription) {
                // 判断当前是哪一个Editext在获取焦点，把数字传递进去
                if (focusedId == R.id.title_editor) {
                    titleEdit.onKeyDown(keyEvent.getKeyCode(), keyEvent);
                } else {
                    descriptionEdit.onKeyDown(keyEvent.getKeyCode(), keyEvent);
                }
            }
        }
        return false;
    }

    /**
     * Switches from the soft keyboard to the panel. It records the field as the key target, marks
     * the panel shown, and puts the keyboard layout on top and visible. It then sizes the content
     * view to the keyboard height from ActivityUtils, and only after that hides the keyboard for
     * the field.
     */
    public final void showPanel(EditText field) {
        focusedId = field.getId();
        panelShown = true;
        keyboardLayout.clearFocus();;
        bringChildToFront(keyboardLayout);
        keyboardLayout.setVisibility(VISIBLE);

        String model = android.os.Build.MODEL;
        String productBrand = android.os.Build.BRAND;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.height = ActivityUtils.getKeyboardHeight(context2);
        contentView.setLayoutParams(params);
        bringChildToFront(keyboardLayout);

        //隐藏软件盘
        ActivityUtils.hideSoftInput(field);
    }
    /**
     * The inverse of showPanel. It clears panelShown, collapses the content view to height 0,
     * hides the keyboard layout, and then hides the soft keyboard. The title listener calls it
     * when an editor reports the go action.
     */
    public final void hidePanel(){
        panelShown = false;
        String model = android.os.Build.MODEL;
        String productBrand = android.os.Build.BRAND;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.height = 0;
        contentView.setLayoutParams(params);
        keyboardLayout.setVisibility(GONE);
        //隐藏PopupPanel和软键盘

        ActivityUtils.hideSoftInput(this);

    }

}
