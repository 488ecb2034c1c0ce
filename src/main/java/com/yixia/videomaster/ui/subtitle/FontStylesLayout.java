/*
 * Shows text styles in a single sideways-scrolling row backed by TextStyleAdapter; scrollToStyle
 * selects a style in the adapter and brings it into view.
 */
package com.yixia.videomaster.ui.subtitle;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.subtitle.TextStyle;

import unnamed.DensityUtils;
import unnamed.GridOffsetItemDecoration;
import unnamed.OnTextStyleSelectedListener;
import unnamed.TextStyleAdapter;

public class FontStylesLayout extends FrameLayout {

    public OnTextStyleSelectedListener styleListener;
    private RecyclerView recyclerView;

    public TextStyleAdapter adapter = new TextStyleAdapter(App.instance);

    public FontStylesLayout(Context context) {
        this(context, null);
    }

    public FontStylesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // adapter.listener takes the value styleListener holds at this point, which is still null
        // during construction; assigning styleListener later does not update the adapter.
        adapter.listener = styleListener;

        View view = inflate(getContext(), R.layout.default_layout, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // One span with horizontal orientation gives a single row of styles that scrolls sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridOffsetItemDecoration(DensityUtils.dpToPx(getResources(), 16f)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int horizontalPadding = DensityUtils.dpToPx(getResources(), 16f);
        // Vertical padding centres an 89dp band: a recycler measured at 189dp gets (189 - 89) / 2
        // = 50dp top and bottom.
        int recyclerViewVPadding = (recyclerView.getMeasuredHeight() - DensityUtils.dpToPx(getResources(), 89f)) / 2;
        recyclerView.setPadding(horizontalPadding, recyclerViewVPadding, horizontalPadding, recyclerViewVPadding);

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public final void scrollToStyle(TextStyle textStyle) {
        if (textStyle != null) {
            // A null style does nothing, and a result of -1 from selectStyle means the style was
            // not found, so the list does not scroll.
            int position = adapter.selectStyle(textStyle);
            if (position != -1) {
                recyclerView.scrollToPosition(position);
            }
        }
    }

}
