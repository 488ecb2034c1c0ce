/*
 * Lays children out left to right and wraps to a new row when the next child would pass the
 * container width. onMeasure measures every child, settles the width from its mode, groups
 * children into WarpLine rows kept in lines, and sums the row heights. onLayout walks those rows
 * and either spreads spare width across children (fillLine) or shifts them by gravity, using
 * spacing read from XML attributes.
 */
package com.yixia.videomaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import unnamed.WarpLine;
import unnamed.WarpLinearLayoutParams;

public class WarpLinearLayout extends ViewGroup {
    private WarpLinearLayoutParams style;
    /**
     * Rows built by the last onMeasure; onLayout reads them, so it depends on a measure pass
     * having run first.
     */
    private List<WarpLine> lines;

    public static WarpLinearLayoutParams getStyle(WarpLinearLayout layout) {
        return layout.style;
    }

    public WarpLinearLayout(Context context) {
        this(context, null);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        // The two-argument constructor goes through the three-argument one with a fixed default
        // style attribute value.
        this(context, attrs, 2131296581);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        style = new WarpLinearLayoutParams(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取View的模式和实际值，均为Mode + Size
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // 子View的数量以及遍历，必须先测量子View，这样才能获取子View的宽高
        int childCount = getChildCount();
        // 先测量子View
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // 根据测量模式，给定容器的宽高
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                // 取给定的最大值与子View全部排成一行后的实际宽度中较小者
                int actualLineWidth = 0;
                for (int index = 0; index < childCount; index++) {
                    if (index != 0) {
                        actualLineWidth += style.horizontalSpacing;
                    }
                    View childView = getChildAt(index);
                    actualLineWidth += childView.getMeasuredWidth();
                }
                actualLineWidth = actualLineWidth + getPaddingLeft() + getPaddingRight();
                // AT_MOST takes the smaller of the offered size and the one-row width: three
                // 100-wide children with spacing 10 and padding 20 give 340, so an offer of 300
                // stays 300.
                widthSize = actualLineWidth > widthSize ? widthSize : actualLineWidth;
                break;
            case MeasureSpec.UNSPECIFIED:
                // 不限制时，取子View全部排成一行后的实际宽度
                int wrapLineWidth = 0;
                for (int index = 0; index < childCount; index++) {
                    if (index != 0) {
                        wrapLineWidth += style.horizontalSpacing;
                    }
                    View childView = getChildAt(index);
                    wrapLineWidth += childView.getMeasuredWidth();
                }
                wrapLineWidth = wrapLineWidth + getPaddingLeft() + getPaddingRight();
                // UNSPECIFIED uses the full one-row width; EXACTLY matches neither case and keeps
                // the offered size.
                widthSize = wrapLineWidth;
                break;
        }
        // 维护一个当前LineView，addView时如果放不下了，则新建一个LineView
        WarpLine lineView = new WarpLine(this);
        // 所有的lineView，每有一行，则多一个lineView，宽高相加为容器宽高

        lines = new ArrayList<WarpLine>();
        for (int index = 0; index < childCount; index++) {
            View childView = getChildAt(index);
            // With widthSize 300, a row already 210 wide and spacing 10, a 100-wide child would
            // need 320, so it starts a new row.
            if (lineView.width + childView.getMeasuredWidth() + style.horizontalSpacing > widthSize) {
                // 当前的View无法容纳
                if (lineView.views.size() == 0) {
                    // 当前从未判断过，这个childView直接于这一行
                    WarpLine.addView(lineView, childView);
                    lines.add(lineView);
                    lineView = new WarpLine(this);
                    continue;
                } else {
                    lines.add(lineView);
                    // 清空LineView对象，给新的行用
                    lineView = new WarpLine(this);
                }
            }
            WarpLine.addView(lineView, childView);
        }
        // 加入最后一行
        if (lineView.views.size() > 0 && !lines.contains(lineView)) {
            lines.add(lineView);
        }
        // 生成完lines之后，就可以计算高度了
        int actualHeight = 0 + getPaddingTop() + getPaddingBottom();
        for (int index = 0; index < lines.size(); index++) {
            if (index != 0) {
                actualHeight += style.verticalSpacing;
            }
            // Height is the sum of the row heights plus one verticalSpacing between rows plus the
            // vertical padding: two 50-high rows with spacing 8 and no padding give 108.
            actualHeight += lines.get(index).height;
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                // EXACTLY replaces the content height, AT_MOST caps it, and UNSPECIFIED keeps it
                // as is.
                actualHeight = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                actualHeight = actualHeight > heightSize ? heightSize : actualHeight;
                break;
        }
        // 当确定好了容器的宽高之后（目前只考虑wrap和exactly）的情况
        setMeasuredDimension(widthSize, actualHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 一行一行的布局，注意gravity以及fillLine
        int top = getPaddingTop();
        for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
            int left = getPaddingLeft();
            WarpLine line = lines.get(lineIndex);
            // Spare width of this row, which fillLine shares out or gravity uses as an offset.
            int freeRoom = getMeasuredWidth() - line.width;
            for (int viewIndex = 0; viewIndex < line.views.size(); viewIndex++) {
                View childView = line.views.get(viewIndex);
                // 注意fillLine，优先于gravity
                if (style.fillLine) {
                    // Each child is widened by an equal share of the spare room, and the next
                    // child is shifted by the same amount: spare room of 60 over 3 children adds
                    // 20 to each.
                    childView.layout(left, top, left + childView.getMeasuredWidth() + (freeRoom / line.views.size()),
                            top + childView.getMeasuredHeight());
                    left += childView.getMeasuredWidth() + style.horizontalSpacing + (freeRoom / line.views.size());
                } else {
                    // 判断gravity，决定左右布局
                    switch (style.gravity) {
                        // Gravity 0 shifts every child by the row's full spare width toward the
                        // right, 2 shifts by half to centre the row, and any other value keeps the
                        // row at the left padding.
                        case 0:
                            childView.layout(left + freeRoom, top, left + freeRoom + childView.getMeasuredWidth(),
                                    top + childView.getMeasuredHeight());
                            break;
                        default:
                            childView.layout(left, top, left + childView.getMeasuredWidth(), top + childView.getMeasuredHeight());
                            break;
                        case 2:
                            childView.layout(left + (freeRoom / 2), top, left + (freeRoom / 2) + childView.getMeasuredWidth(),
                                    top + childView.getMeasuredHeight());
                            break;
                    }
                    left += childView.getMeasuredWidth() + style.horizontalSpacing;
                }
            }
            // Rows advance by their own height plus verticalSpacing; children shorter than the row
            // stay aligned to its top.
            top += line.height + style.verticalSpacing;
        }
    }

}
