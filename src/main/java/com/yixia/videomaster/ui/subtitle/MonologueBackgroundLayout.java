/*
 * Lets the user pick a monologue background from a horizontal RecyclerView list. Taps come back
 * through the adapter's BackgroundSelectCallback and are forwarded to the public
 * backgroundListener. updateBackground works in the other direction: it reads a clip's stored
 * background from ProjectInfo.sEditInfoList and marks that background as selected in the adapter.
 * The last position passed to updateBackground is kept in selectedIndex, which starts at -1.
 */
package com.yixia.videomaster.ui.subtitle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.drafts.ProjectInfo;

import unnamed.BackgroundSelectListener;
import unnamed.MonologueBackgroundAdapter;
import unnamed.BackgroundSelectCallback;

/**
 * 自白背景更换
 */
public class MonologueBackgroundLayout extends FrameLayout {
    private int selectedIndex=-1;
    private RecyclerView recyclerView;
    private MonologueBackgroundAdapter adapter;
    public BackgroundSelectListener backgroundListener;

    public MonologueBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.f_subtitle_monologue_background_selector, this);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        // The callback reads backgroundListener when a background is tapped, not when the callback
        // is created, so a listener assigned after construction still receives the change; with no
        // listener assigned, the tap is dropped.
        adapter = new MonologueBackgroundAdapter(context, new BackgroundSelectCallback() {
            @Override
            public void onBackgroundSelected(int background) {
                if (backgroundListener!=null){
                    backgroundListener.onBackgroundChanged(background);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        if (selectedIndex!=-1){
            updateBackground(selectedIndex);
        }
    }

    public MonologueBackgroundLayout(Context context) {
        this(context, null);
    }

    public final void updateBackground(int postion){
        selectedIndex=postion;
        // postion indexes ProjectInfo.sEditInfoList, and that entry's monologue background becomes
        // the highlighted item.
        updateBackgroundImage(ProjectInfo.sEditInfoList.get(postion).getMonologueBackground());
    }

    private void updateBackgroundImage(int overlayImageMode) {
        MonologueBackgroundAdapter backgroundAdapter =adapter;
        if (backgroundAdapter !=null){
            // Setting selectedBackground alone does not redraw the list; notifyDataSetChanged
            // rebinds the visible items so the highlight moves.
            backgroundAdapter.selectedBackground=overlayImageMode;
            backgroundAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
