// Stand-in for the FlycoTabLayout library: the row of tab titles with the selected tab's indicator.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of title views. The selected title is highlighted and underlined; a tap on a title is
 * passed to the click callback with its index.
 */
final class TabStrip extends LinearLayout {
    static final int SELECTED_COLOR = 0xFFFFC107;
    static final int UNSELECTED_COLOR = 0xFF9E9E9E;

    interface TabClick {
        void onTabClick(int position);
    }

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int padding;
    private int selected;
    private TabClick click;

    TabStrip(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
        indicatorHeight = dp(2f);
        padding = dp(8f);
    }

    int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    void setTabClick(TabClick click) {
        this.click = click;
    }

    /**
     * Builds one title view for each title. A width above 0 gives each tab that width in px,
     * equalWidth shares the strip's width, and otherwise each tab wraps its title.
     */
    void setTitles(List<String> titles, float tabWidth, boolean equalWidth) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            title.setPadding(padding, 0, padding, 0);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (click != null) {
                        click.onTabClick(position);
                    }
                }
            });
            LayoutParams params;
            if (tabWidth > 0) {
                params = new LayoutParams((int) tabWidth, LayoutParams.MATCH_PARENT);
            } else if (equalWidth) {
                params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            } else {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addView(title, params);
        }
        if (selected >= titles.size()) {
            selected = 0;
        }
        setSelected(selected);
    }

    /** Highlights the tab at position; an index outside the tabs is ignored. */
    void setSelected(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected < getChildCount()) {
            View tab = getChildAt(selected);
            canvas.drawRect(tab.getLeft() + padding, getHeight() - indicatorHeight, tab.getRight() - padding,
                    getHeight(), indicatorPaint);
        }
    }
}
