/*
 * Picks a subtitle font size from nine steps shown on a PearlsLayout, centred on a base size.
 * fillSizes must run first to fill the steps; until it does, every entry is 0. The pearls report
 * taps through onSizeSelected, which passes the chosen size to listener and labels it relative to
 * the centre. selectSize works in reverse for a size known from elsewhere, updating the label and
 * the highlighted pearl.
 */
package com.yixia.videomaster.ui.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.pearls.PearlsLayout;

import unnamed.FontSizeListener;
import unnamed.FontSizeCallback;

/**
 * Description : 字幕大小选择
 */

public class SubtitleFontSizeLayout extends FrameLayout implements FontSizeCallback {
    private TextView sizeText;
    public FontSizeListener listener;
    private PearlsLayout pearls;
    /**
     * Index 4, the middle of the nine entries, holds the base size, and each step away from it
     * differs by 1.
     */
    private int[] sizes = new int[9];

    public SubtitleFontSizeLayout(Context context) {
        this(context, null);
    }

    public SubtitleFontSizeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitleFontSizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = inflate(getContext(), R.layout.f_editor_subtitle_font_size, this);
        sizeText = (TextView) root.findViewById(R.id.f_editor_subtitle_font_size_text);
        pearls = (PearlsLayout) root.findViewById(R.id.f_editor_subtitle_font_size_pearls);
        pearls.styleSelectListener = this;
    }

    @Override
    public final void onSizeSelected(int selectedIndex) {
        if (listener!=null){
            listener.onFontSizeChanged(sizes[selectedIndex]);
        }
        // Index 4 equals sizes.length / 2, the base size, so it gets the default label instead of
        // "+0".
        if (selectedIndex==4){
            sizeText.setText(getContext().getString(R.string.subtitle_font_size_default));
        }else{
            // Example: with a base of 20, index 7 holds 23 and shows "+3", while index 1 holds 17
            // and shows "-3".
            int offset = sizes[selectedIndex] - sizes[sizes.length / 2];
            sizeText.setText(offset > 0 ? "+" + offset : String.valueOf(offset));
        }
    }

    public final void fillSizes(int size) {
        // Example: fillSizes(20) yields 16, 17, 18, 19, 20, 21, 22, 23, 24.
        sizes[sizes.length / 2] = size;
        for (int index = sizes.length / 2 - 1; index >= 0; index--) {
            sizes[index] = sizes[index + 1] - 1;
        }
        for (int index = sizes.length / 2 + 1; index < sizes.length; index++) {
            sizes[index] = sizes[index - 1] + 1;
        }
    }

    public final void selectSize(int size) {
        if (size == sizes[sizes.length / 2]) {
            sizeText.setText(getContext().getString(R.string.subtitle_font_size_default));
        } else {
            // The label uses the raw difference, so a size outside the nine steps still gets a
            // label, such as "+6".
            int index = size - sizes[sizes.length / 2];
            if (index > 0) {
                sizeText.setText("+" + index);
            } else {
                sizeText.setText(String.valueOf(index));
            }
        }
        pearls.layoutType = 102;
        // If no step equals size, selectedIndex keeps its previous value.
        for (int i = 0; i < sizes.length; i++) {
            if (size == sizes[i]) {
                pearls.selectedIndex = i;
                break;
            }
        }
    }
}
