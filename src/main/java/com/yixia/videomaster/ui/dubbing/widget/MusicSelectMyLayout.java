/*
 * List view for a user's tracks: a RecyclerView backed by a MusicListAdapter whose item taps go to
 * the public listener with the position replaced by -1. The adapter is given source type -1 and an
 * endless rotation that it uses while animating is on. The surrounding refresh layout has pull
 * refresh and load-more turned off and only scrolls. setMusicList swaps the data and setLoading
 * toggles the animation, and each redraws the whole list.
 */
package com.yixia.videomaster.ui.dubbing.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.music.MusicResultData;

import java.util.ArrayList;
import java.util.List;

import unnamed.MusicListAdapter;
import unnamed.MusicItemSelectListener;

public class MusicSelectMyLayout extends FrameLayout {
    public MusicItemSelectListener listener;
    private MusicListAdapter adapter = new MusicListAdapter(getContext());
    private List<MusicResultData> musicList = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    public MusicSelectMyLayout(Context context) {
        this(context, null);
    }

    public MusicSelectMyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        View inflate = inflate(getContext(), R.layout.module_music_select_my_layout, this);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.itemClickListener = new MusicItemSelectListener() {
            @Override
            public void onMusicSelected(MusicResultData music, int position) {
                // listener must be set before any item is tapped; the adapter's position is
                // dropped and -1 sent instead.
                listener.onMusicSelected(music, -1);
            }
        };
        adapter.sourceType = -1;
        // Mode 1 is RELATIVE_TO_SELF, so the 0.5 pivots spin each view about its own centre.
        adapter.rotateAnimation = new RotateAnimation(0F, 359F, 1, 0.5F, 1, 0.5F);
        adapter.rotateAnimation.setFillAfter(true);
        adapter.rotateAnimation.setDuration(3000L);
        // -1 is Animation.INFINITE; with a linear interpolator this gives a steady turn every 3
        // seconds.
        adapter.rotateAnimation.setRepeatCount(-1);
        adapter.rotateAnimation.setInterpolator(new LinearInterpolator());

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(this.layoutManager);

        TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setPureScrollModeOn();
    }

    public final void setMusicList(List<MusicResultData> musicList) {
        // A null list is stored here but the adapter keeps showing its previous list.
        this.musicList = musicList;
        if (musicList != null) {
            adapter.musicList = musicList;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every row is rebound so the adapter can start or stop its rotation.
     */
    public final void setLoading(boolean loading) {
        adapter.animating = loading;
        adapter.notifyDataSetChanged();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures the recycler view against the parent's specs with margins before the final size
        // is set.
        measureChildWithMargins(this.recyclerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
}
