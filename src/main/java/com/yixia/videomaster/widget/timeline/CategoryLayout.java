/*
 * Orange-backed bar that inflates view_category_layout into itself and keeps the three TextViews
 * found by the ids category_name, category_exit and category_enter.
 */
package com.yixia.videomaster.widget.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.videomaster.R;

import unnamed.DrawableLoader;

public class CategoryLayout extends FrameLayout {
    TextView firstCategory;
    TextView secondCategory;
    TextView thirdCategory;

    public CategoryLayout(Context context) {
        this(context, null);
    }

    public CategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // inflate attaches the layout to this view and returns this view, so the lookups below
        // search its new children.
        View rootView = inflate(context, R.layout.view_category_layout, this);
        firstCategory = (TextView) rootView.findViewById(R.id.category_name);
        secondCategory = (TextView) rootView.findViewById(R.id.category_exit);
        thirdCategory = (TextView) rootView.findViewById(R.id.category_enter);

        int color = DrawableLoader.getColor(context, R.color.palette_orange);
        setBackgroundColor(color);
    }


}
