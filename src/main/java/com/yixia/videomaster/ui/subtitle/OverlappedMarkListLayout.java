/*
 * Shows a vertical list of marks in a fixed-width box. setMarks picks the box's height from the
 * number of marks and whether the first one is a sticker, then refills the MarkAdapter. The click
 * listener can be supplied through setListener at any time and is kept in both this view and the
 * adapter.
 */
package com.yixia.videomaster.ui.subtitle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.sticker.StaticStickerMark;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;

import unnamed.MarkAdapter;
import unnamed.OnMarkClickListener;

public class OverlappedMarkListLayout extends FrameLayout {

    private MarkAdapter adapter;
    private OnMarkClickListener listener;

    /**
     * Called after construction, this is what reaches the adapter, since the constructor copies
     * listener while it is still null.
     */
    public final void setListener(OnMarkClickListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.markClickListener = listener;
        }
    }

    public OverlappedMarkListLayout(Context context) {
        this(context, null);
    }

    public OverlappedMarkListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = inflate(context, R.layout.overlapped_mark_list_layout, this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new MarkAdapter(context);
        adapter.markClickListener = listener;
        recyclerView.setAdapter(adapter);
    }

    public final void setMarks(List<Mark> marks) {
        // A null or empty list returns early, leaving the previous size and marks in place.
        if (marks == null || marks.size() == 0) return;

        // Only the first mark's type chooses the sticker heights, even if later marks differ.
        boolean hasSticker = marks.get(0) instanceof StaticStickerMark;

        int oneMarkWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76f, getResources().getDisplayMetrics());

        // Height grows with the count up to three rows. Text marks use 68.6, 116.6 and 164.6dp, in
        // steps of 48dp, and sticker marks use 72.6, 124.6 and 176.6dp, in steps of 52dp. Four or
        // more marks keep the three-row height, and the MATCH_PARENT height is always replaced.
        if (marks.size() == 1) {
            FrameLayout.LayoutParams layoutParams = new LayoutParams(oneMarkWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    hasSticker ? 72.6f : 68.6f, getResources().getDisplayMetrics());
            setLayoutParams(layoutParams);
        } else if (marks.size() == 2) {
            FrameLayout.LayoutParams layoutParams = new LayoutParams(oneMarkWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    hasSticker ? 124.6f : 116.6f, getResources().getDisplayMetrics());
            setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = new LayoutParams(oneMarkWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    hasSticker ? 176.6f : 164.6f, getResources().getDisplayMetrics());
            setLayoutParams(layoutParams);
        }

        // The marks are copied into the adapter's own list.
        adapter.marks.clear();
        adapter.marks.addAll(marks);
        adapter.notifyDataSetChanged();
    }

}
