/*
 * Horizontal list of media thumbnails used to pick which clip to preview. Taps on adapter items go
 * to the RegionDragController through setPosition, while this view's own setPosition forwards a
 * position to the RegionTabListener. Selection is stored in the Media objects themselves, which
 * getPosition reads and onDetachedFromWindow clears.
 */
package com.yixia.videomaster.ui.region;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.media.Media;

import java.util.List;

import unnamed.DensityUtils;
import unnamed.GridOffsetItemDecoration;
import unnamed.ItemSelectListener;
import unnamed.MediaSelectAdapter;
import unnamed.RegionDragPageView;
import unnamed.RegionDragController;
import unnamed.RegionTabListener;

/**
 * 横向的素材选择列表
 * FrameLayout
 */
public class RegionDragLayout extends FrameLayout implements RegionDragPageView {
    private RecyclerView recyclerView;
    private MediaSelectAdapter adapter;
    private RecyclerView.ItemDecoration offsetDecoration;
    public RegionTabListener listener;

    /**
     * presenter
     */
    RegionDragController dragPresenter;

    @Override
    public void setPresenter(RegionDragController presenter) {
        dragPresenter = presenter;
    }

    public RegionDragLayout(Context context) {
        this(context, null);
    }

    public RegionDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this FrameLayout, and the list is found inside it.
        recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.item_region_select, this).findViewById(R.id.region_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        adapter = new MediaSelectAdapter(context);
        recyclerView.setAdapter(adapter);
        // dragPresenter is not null-checked, so setPresenter must be called before the first tap.
        adapter.listener = new ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                dragPresenter.setPosition(position);
            }
        };
    }


    /**
     * 把素材放入adapter，并默认选中第一个
     *
     * @param list Media List
     */
    @Override
    public void setMedia(List<Media> list) {
        // A null list is ignored. Spacing is 24dp for up to three items, otherwise 12dp. The old
        // decoration is removed first so repeated calls don't stack offsets. The items are
        // replaced and the first one is selected.
        if (list != null) {
            int space = DensityUtils.dpToPx(getResources(), 12f);
            if (list.size() <= 3) {
                space = DensityUtils.dpToPx(getResources(), 24f);
            }
            if (offsetDecoration != null) {
                recyclerView.removeItemDecoration(offsetDecoration);
            }
            offsetDecoration = new GridOffsetItemDecoration(space);
            recyclerView.addItemDecoration(offsetDecoration);
            adapter.items.clear();
            adapter.items.addAll(list);
            adapter.selectItem(0);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPosition(int position) {
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }

    /**
     * Returns the index of the first selected item. It returns 0 when the list is empty or nothing
     * is selected, so that case looks the same as the first item being selected.
     */
    @Override
    public int getPosition() {
        if (adapter != null) {
            int index = 0;
            for (Media entity : adapter.items) {
                if (entity.isSelected()) {
                    return index;
                }
                index++;
            }
            return 0;
        } else {
            return 0;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the selected flag on every held Media so those objects don't carry a selection
        // after the view is gone.
        for (Media entity : adapter.items) {
            entity.setSelected(false);
        }
        super.onDetachedFromWindow();
    }
}
