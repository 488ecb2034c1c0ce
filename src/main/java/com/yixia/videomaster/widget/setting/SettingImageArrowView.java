/*
 * Builds a settings row by inflating view_setting_image_arrow into this RelativeLayout and taking
 * its title from the first styleable attribute. The value TextView is a public field, so callers
 * write the value text into it directly instead of through a setter.
 */
package com.yixia.videomaster.widget.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.videomaster.R;

import unnamed.Styleables;

public class SettingImageArrowView extends RelativeLayout {

    private TextView titleView;
    private RelativeLayout arrowLayout;
    public TextView valueView;

    public SettingImageArrowView(Context context) {
        this(context, null);
    }

    public SettingImageArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_setting_image_arrow, this, true);
        titleView = (TextView) findViewById(R.id.title);
        valueView = (TextView) findViewById(R.id.value);
        arrowLayout = (RelativeLayout) findViewById(R.id.arrow_view_container);

        // Index 0 is the first entry of Styleables.SettingImageArrowView, and the arrow
        // container's background is then set in code whatever the layout declares.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, Styleables.SettingImageArrowView, 0, 0);
        titleView.setText(attributes.getString(0));
        arrowLayout.setBackgroundResource(R.drawable.setting_item_selector);
        attributes.recycle();
    }

}
