/*
 * Inflates view_setting_menu_item into this RelativeLayout and sets its title once from the first
 * styleable attribute; no setter changes it afterwards.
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

public class SettingMenuItemView extends RelativeLayout {

    private TextView titleView;

    public SettingMenuItemView(Context context) {
        this(context, null);
    }

    public SettingMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_setting_menu_item, this, true);
        titleView = (TextView) findViewById(R.id.title);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, Styleables.SettingMenuItemView, 0, 0);
        titleView.setText(attributes.getString(0));

        // Recycling returns the TypedArray to the framework's pool, so it must come after the last
        // read from it.
        attributes.recycle();
    }

}
