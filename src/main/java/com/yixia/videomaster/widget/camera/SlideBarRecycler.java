/*
 * A RecyclerView whose two constructors and its overrides of overScrollBy and onScrollStateChanged
 * pass their arguments straight to RecyclerView, so scrolling and state changes behave exactly as
 * in the base class.
 */
package com.yixia.videomaster.widget.camera;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SlideBarRecycler extends RecyclerView {

    public SlideBarRecycler(Context context) {
        // Chains to the attribute constructor with null attributes.
        this(context, null);
    }

    public SlideBarRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }
}
