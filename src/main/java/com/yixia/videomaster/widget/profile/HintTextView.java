package com.yixia.videomaster.widget.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A read-only form row: its hint (android:hint) on the left, the value on the right. The screen
 * opens a picker on a tap and shows the choice with setValue.
 */
public class HintTextView extends LinearLayout {
    private final TextView valueView;

    public HintTextView(Context context) {
        this(context, null);
    }

    public HintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView hintView = new TextView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        hintView.setText(a.getText(0));
        a.recycle();
        valueView = new TextView(context);
        valueView.setGravity(Gravity.END);
        addView(hintView);
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setValue(String value) {
        valueView.setText(value);
    }
}
