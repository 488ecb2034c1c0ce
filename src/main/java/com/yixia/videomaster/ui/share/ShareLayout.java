/*
 * Inflates a share panel with a two-tab bar, a content frame and a tail bar, and turns clicks on
 * the two tabs into index 0 or 1 for an OnShareTabClickListener. Each tab method selects one tab
 * and clears the other, starting with the first tab selected. selectFirstTab and selectSecondTab
 * can also be called from outside to sync the bar without firing the listener. Measuring sizes the
 * tab bar again and then gives the content frame the height left below it.
 */
package com.yixia.videomaster.ui.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.videomaster.R;

import unnamed.OnShareTabClickListener;
import unnamed.ThemeColors;

public class ShareLayout extends LinearLayout implements View.OnClickListener {
    private FrameLayout contentFrame;
    private LinearLayout tabBar;
    private LinearLayout footerLayout;
    private TextView firstTab, secondTab;

    /**
     * May be null; a click still switches the selected tab when it is unset.
     */
    public OnShareTabClickListener listener;

    public ShareLayout(Context context) {
        this(context, null);
    }

    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // findViewById below returns null if an id is missing from share_layout, and the calls on
        // the tabs would then throw.
        inflate(getContext(), R.layout.share_layout, this);

        contentFrame = (FrameLayout) findViewById(R.id.share_content);
        tabBar = (LinearLayout) findViewById(R.id.tab_bar);
        footerLayout = (LinearLayout) findViewById(R.id.share_tail_bar);
        firstTab = (TextView) findViewById(R.id.button_common_used);
        secondTab = (TextView) findViewById(R.id.button_whole);

        firstTab.setSelected(true);
        secondTab.setSelected(false);

        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);

        firstTab.setTextColor(ThemeColors.tabTextColor(getContext()));
        secondTab.setTextColor(ThemeColors.tabTextColor(getContext()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures every child once and sets this view's size; the two calls below
        // only measure the tab bar and content frame again.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Padding is passed in as used space because the overridden measureChildWithMargins does
        // not add it itself.
        int widthUsed = getPaddingLeft() + getPaddingRight();
        int heightUsed = getPaddingTop() + getPaddingBottom();

        MeasureSpec.getSize(heightMeasureSpec);

        //测量tab bar的大小
        this.measureChildWithMargins(
            tabBar,
            widthMeasureSpec, widthUsed,
            heightMeasureSpec, heightUsed);

        //测量contentFrame的大小
        heightUsed += tabBar.getMeasuredHeight();
        // Example: an exact 1000px height with 20px of vertical padding and a 100px tab bar gives
        // heightUsed 120, so a MATCH_PARENT content frame with no margins is measured at exactly
        // 880px.
        this.measureChildWithMargins(
            contentFrame,
            widthMeasureSpec, widthUsed,
            heightMeasureSpec, heightUsed);

        // Keeps the size super.onMeasure chose; the footer also keeps the size measured there.
        this.setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Children need LinearLayout margin params. Margins and the caller's used space come off
        // the parent spec, but padding does not, unlike the default implementation.
        LayoutParams params = (LayoutParams) child.getLayoutParams();

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
            params.leftMargin + widthUsed + params.rightMargin, params.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
            params.topMargin + heightUsed + params.bottomMargin, params.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    public void onClick(View view) {
        // Selection changes before the listener runs, so the listener sees the new tab already
        // selected; clicks from other ids are ignored.
        switch (view.getId()) {
            case R.id.button_common_used:
                selectFirstTab();
                if (listener != null) {
                    listener.onTabClick(0);
                }
                break;

            case R.id.button_whole:
                selectSecondTab();
                if (listener != null) {
                    listener.onTabClick(1);
                }
                break;

            default:
                break;
        }
    }

    public final void selectFirstTab() {
        firstTab.setSelected(true);
        secondTab.setSelected(false);
    }

    public final void selectSecondTab() {
        firstTab.setSelected(false);
        secondTab.setSelected(true);
    }

}
