/*
 * Selector for four frame ratios shown as radio buttons. A click maps the button to its ratio and
 * goes through selectRatio, which unchecks all four and checks the clicked one. It notifies the
 * FrameRatioListener only when the selection actually changes. dispatchValue sets the checked
 * state from outside without notifying. checkedId records the current choice for both paths.
 */
package com.yixia.videomaster.ui.region;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.yixia.videomaster.R;

import unnamed.DensityUtils;
import unnamed.FloatListener;
import unnamed.Observer;
import unnamed.FrameRatioListener;

/**
 * 画幅比例选择器
 * <p/>
 *
 * @see LinearLayout
 */
public class RegionTemplateLayout extends LinearLayout implements View.OnClickListener, FloatListener {
    private RadioButton wideButton;
    private RadioButton standardButton;
    private RadioButton portraitButton;
    private RadioButton squareButton;
    /**
     * 画幅的比例 (监听器)
     */
    public FrameRatioListener listener;
    /**
     * The id of the currently checked button; it starts as the square button, matching a 1.0
     * ratio.
     */
    private int checkedId;

    public RegionTemplateLayout(Context context) {
        this(context, null);
    }

    public RegionTemplateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = inflate(getContext(), R.layout.item_region_template, this);
        squareButton = (RadioButton) root.findViewById(R.id.list_item_square);
        wideButton = (RadioButton) root.findViewById(R.id.list_item_wide);
        standardButton = (RadioButton) root.findViewById(R.id.list_item_standard);
        portraitButton = (RadioButton) root.findViewById(R.id.list_item_portrait);
        squareButton.setOnClickListener(this);
        wideButton.setOnClickListener(this);
        standardButton.setOnClickListener(this);
        portraitButton.setOnClickListener(this);
        checkedId = squareButton.getId();
    }

    @Override
    public void setPresenter(Observer presenter) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding on each side is a tenth of the space left after four 44dp buttons. At 1080px
        // width and density 3: 44dp = 132px, times 4 = 528, and (1080 - 528) / 10 = 55.2, so 55px
        // left and right. It is recomputed on every measure.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        float screenWidth = size;
        float buttonsWidth = DensityUtils.dpToPx(44f) * 4f;
        float padding = (screenWidth - buttonsWidth) / 10;
        setPadding((int) padding, 0, (int) padding, 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        // Ratios are width over height: portrait 0.5625 (9/16), square 1.0, standard 1.3333334
        // (4/3), wide 1.7777778 (16/9).
        switch (v.getId()) {
            case R.id.list_item_portrait://画幅 竖屏
                selectRatio(v, 0.5625F);
                break;
            case R.id.list_item_square://画幅 方形
                selectRatio(v, 1.0F);
                break;
            case R.id.list_item_standard://画幅 标准
                selectRatio(v, 1.3333334F);
                break;
            case R.id.list_item_wide://画幅 全屏
                selectRatio(v, 1.7777778F);
                break;
            default:
                break;
        }
        // checkedId is updated only after selectRatio, so selectRatio compares against the
        // previous choice.
        checkedId = v.getId();
    }

    /**
     * Clicking the already-checked button does nothing, so the listener isn't told about an
     * unchanged ratio. Otherwise the checks are cleared and set by hand for all four buttons.
     */
    private void selectRatio(View v, float ratio) {
        RadioButton radioButton = (RadioButton) v;
        if (checkedId != v.getId()) {
            squareButton.setChecked(false);
            standardButton.setChecked(false);
            wideButton.setChecked(false);
            portraitButton.setChecked(false);
            radioButton.setChecked(true);
            if (listener != null) {
                listener.onFrameRatioSelected(ratio);
            }
        }
    }

    /**
     * The scale must exactly equal one of the four constants. Any other value leaves checkedId and
     * the buttons unchanged. The listener is never called here, which avoids feeding the ratio
     * back into a ratio change.
     */
    @Override
    public void dispatchValue(float scale) {
        if (scale == 1.0F) {
            checkedId = squareButton.getId();
            squareButton.setChecked(true);
            wideButton.setChecked(false);
            standardButton.setChecked(false);
            portraitButton.setChecked(false);
        } else if (scale == 1.7777778F) {
            checkedId = wideButton.getId();
            squareButton.setChecked(false);
            wideButton.setChecked(true);
            standardButton.setChecked(false);
            portraitButton.setChecked(false);
        } else if (scale == 1.3333334F) {
            checkedId = standardButton.getId();
            squareButton.setChecked(false);
            wideButton.setChecked(false);
            standardButton.setChecked(true);
            portraitButton.setChecked(false);
        } else if (scale == 0.5625F) {
            checkedId = portraitButton.getId();
            squareButton.setChecked(false);
            wideButton.setChecked(false);
            standardButton.setChecked(false);
            portraitButton.setChecked(true);
        }
    }
}
