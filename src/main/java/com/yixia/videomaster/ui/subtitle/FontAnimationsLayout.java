/*
 * Shows subtitle animation choices as a single horizontal row in a RecyclerView backed by
 * FontAnimationsAdapter, with 6 dp gaps between items. The public fontListener is copied into the
 * adapter at construction and again before every touch is dispatched, so a listener assigned later
 * still reaches the adapter before it handles a tap. During measuring, the vertical padding is
 * recomputed so the row's content band stays 89 dp tall and centred. scrollToItem brings the item
 * for a given style into view.
 */
package com.yixia.videomaster.ui.subtitle;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;

import unnamed.FontAnimationListener;
import unnamed.FontAnimationsAdapter;
import unnamed.DensityUtils;
import unnamed.SpaceItemDecoration;

/**
 * 字幕动画效果层
 */
public class FontAnimationsLayout extends FrameLayout {
    public FontAnimationsAdapter adapter=new FontAnimationsAdapter(App.context);
    private RecyclerView recyclerView;
    public FontAnimationListener fontListener;

    public FontAnimationsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At this point fontListener still holds its default null, so it is the copy in
        // dispatchTouchEvent that delivers a listener set after construction.
        adapter.listener = fontListener;
        final View view = inflate(getContext(), R.layout.f_subtitle_animations, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // A GridLayoutManager with a span count of 1 in horizontal orientation lays the items out
        // as one scrolling row.
        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getResources(), 6)));
        recyclerView.setAdapter(adapter);
    }

    public FontAnimationsLayout(Context context) {
        this(context, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        adapter.listener = fontListener;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int halfTextHeight = DensityUtils.dpToPx(getResources(), 89);
        int supWidth = DensityUtils.dpToPx(getResources(), 16);
        // Example: if the RecyclerView measures 300 px tall and 89 dp is 178 px at 2x density,
        // then each side gets (300 - 178) / 2 = 61 px of padding; the 16 dp horizontal padding
        // insets the first and last items.
        int supHeight = (recyclerView.getMeasuredHeight() - halfTextHeight) / 2;
        recyclerView.setPadding(supWidth,supHeight,supWidth,supHeight);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public final void scrollToItem(int style) {
        int postion = adapter.findPosition(style);
        // A result of -1 from findPosition means no item matches the style, so no scroll happens.
        if (postion!=-1){
            recyclerView.scrollToPosition(postion);
        }
    }
}
