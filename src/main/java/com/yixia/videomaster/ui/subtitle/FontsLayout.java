/*
 * Acts as the view side of a FontListPresenter for a sideways-scrolling font picker. The
 * constructor shows only the default font, builds a presenter over the shared FontRepository and
 * starts it. Scrolling near the end asks the presenter for more. Each showFonts call merges a page
 * into the adapter's page cache and rebuilds the flat list with the default font first. selectFont
 * marks fonts by id and scrolls to the match, and detaching destroys the presenter.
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
import com.yixia.videomaster.data.api.font.FontLocalDataSource;
import com.yixia.videomaster.data.api.font.FontModel;
import com.yixia.videomaster.data.api.font.FontRemoteDataSource;
import com.yixia.videomaster.data.api.font.FontRepository;

import java.util.List;

import unnamed.DensityUtils;
import unnamed.EndlessScrollListener;
import unnamed.FontAdapter;
import unnamed.FontListPresenter;
import unnamed.FontListPresenterImpl;
import unnamed.FontListView;
import unnamed.GridOffsetItemDecoration;
import unnamed.OnFontSelectedListener;
import unnamed.FontRefreshCallback;

public class FontsLayout extends FrameLayout implements FontListView {

    public FontRefreshCallback callback;
    public OnFontSelectedListener listener;
    public FontAdapter adapter;
    private RecyclerView recyclerView;

    FontListPresenter presenter;

    public FontsLayout(Context context) {
        this(context, null);
    }

    public FontsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        adapter = new FontAdapter(context.getApplicationContext());
        View view = inflate(getContext(), R.layout.default_layout, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridOffsetItemDecoration(DensityUtils.dpToPx(getResources(), 16f)));
        recyclerView.setAdapter(adapter);
        // current_page is not passed on; the presenter decides what to load next.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                presenter.loadFonts();
            }
        });

        // listener is still null during construction; onAttachedToWindow copies it again, so a
        // listener set after construction but before attach reaches the adapter.
        adapter.listener = listener;

        if (presenter == null) {
            FontRepository repo = FontRepository.getInstance(FontRemoteDataSource.getInstance(), FontLocalDataSource.getInstance(App.instance));
            presenter = new FontListPresenterImpl(this, repo);
        }

        // Start with only the default font in the list
        adapter.fonts.clear();
        FontModel defaultFont = FontAdapter.createDefaultModel(adapter.context);
        if (defaultFont != null) {
            adapter.fonts.add(defaultFont);
        }
        adapter.notifyDataSetChanged();
        // Started only after the default-font list is shown.
        presenter.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        adapter.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.destroy();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int horizontalPadding = DensityUtils.dpToPx(getResources(), 16f);
        int recyclerViewVPadding = (recyclerView.getMeasuredHeight() - DensityUtils.dpToPx(getResources(), 89f)) / 2;
        recyclerView.setPadding(horizontalPadding, recyclerViewVPadding, horizontalPadding, recyclerViewVPadding);

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void showFonts(int page, List<FontModel> fonts) {
        if (fonts != null) {
            // A null from replace is treated as an absent page, which is then put. A page already
            // cached has its list overwritten, so a second delivery of page 2 replaces it rather
            // than duplicating it.
            if (adapter.fontListCache.replace(page, fonts) == null) {
                adapter.fontListCache.put(page, fonts);
            }
            // The flat list is rebuilt from scratch each time: with pages 1 and 2 cached it
            // becomes the default font, then page 1's fonts, then page 2's.
            adapter.fonts.clear();
            FontModel defaultFont = FontAdapter.createDefaultModel(adapter.context);
            if (defaultFont != null) {
                adapter.fonts.add(defaultFont);
            }
            // Pages are numbered from 1
            for (int i = 0; i < adapter.fontListCache.size(); i++) {
                adapter.fonts.addAll(adapter.fontListCache.get(i + 1));
            }
            adapter.notifyDataSetChanged();
        }
        // The callback fires even when fonts is null and the list was left as it was.
        if (callback != null) {
            callback.onFontsRefreshed();
        }
    }

    /**
     * Sets the selected flag on each font whose id equals selectFontId, clears it on the rest, and
     * scrolls to the last match. A null id changes nothing and does not scroll. An id with no
     * match clears every selection without scrolling.
     */
    public final void selectFont(String selectFontId) {
        if (adapter != null) {
            int selectedIndex;
            if (selectFontId == null) {
                selectedIndex = -1;
            } else {
                selectedIndex = -1;
                for (int i = 0; i < adapter.fonts.size(); i++) {
                    FontModel model = adapter.fonts.get(i);
                    if (selectFontId.equals(model.getFont().getFontIdNo())) {
                        model.setSelected(true);
                        selectedIndex = i;
                    } else {
                        model.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            if (selectedIndex != -1) {
                recyclerView.scrollToPosition(selectedIndex);
            }
        }
    }

    @Override
    public void setPresenter(FontListPresenter presenter) {
        this.presenter = presenter;
    }

    public final void showError(Object error) {

    }

}
