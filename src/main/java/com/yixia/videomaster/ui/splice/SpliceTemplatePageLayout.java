/*
 * Page view for the template pager: it inflates its layout into itself and exposes a three-column
 * grid recycler with 15 dp spacing for the pager to fill.
 */
package com.yixia.videomaster.ui.splice;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.videomaster.R;

import unnamed.DensityUtils;
import unnamed.SpaceItemDecoration;

public class SpliceTemplatePageLayout extends FrameLayout {

    public RecyclerView recyclerView;

    public SpliceTemplatePageLayout(Context context) {
        this(context, null);
    }

    public SpliceTemplatePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View finder = inflate(context, R.layout.splice_template_page_layout, this);
        recyclerView = (RecyclerView) finder.findViewById(R.id.template_recycler);
        // 15 dp becomes pixels for the screen density, e.g. 30 px at density 2; the 3 given to the
        // decoration matches the grid's span count.
        int spaceSize = DensityUtils.dpToPx(getResources(), 15);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spaceSize, 3));
        GridLayoutManager templateLayoutManager = new GridLayoutManager(context, 3);
        // Fixed size tells the recycler that adapter changes do not resize it.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(templateLayoutManager);
    }
}
