/*
 * Reads the video folder once in onCreate, then either swaps in the empty-state view or lets an
 * inline adapter bind each file's name and formatted size to a row. The adapter captures that file
 * list, so it shows the folder only as it was when the screen was created. onStart wires the
 * dismiss callback to close the screen with a fade.
 */
package com.yixia.videomaster.ui.material;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.EmptyView;

import java.io.File;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.DensityUtils;
import unnamed.DismissCallback;
import unnamed.FormatUtil;
import unnamed.MaterialHelper;

/**
 * Screen listing the videos received over Wi-Fi, by name and size.
 */
public class MaterialVideoListActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, MaterialVideoListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_content_list);
        setToolbarFlags(1016);
        setTitle(getString(R.string.activity_title_my_video));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final List<File> videos = MaterialHelper.listFiles(MaterialHelper.getVideoDir());
        // With no files the empty view is shown and the list hidden; the adapter is still set
        // below and simply reports zero items.
        if (videos.isEmpty()) {
            EmptyView emptyView = (EmptyView) findViewById(R.id.emptyView);
            emptyView.setIconSize((int) DensityUtils.dpToPx(156.0F), (int) DensityUtils.dpToPx(156.0F));
            emptyView.setEmptyContent(R.drawable.emtpy_state, getString(R.string.activity_title_my_video));
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material_list, parent, false);
                // The row layout carries edit and delete controls; both are hidden here, leaving
                // only name and size.
                row.findViewById(R.id.material_item_edit).setVisibility(View.GONE);
                row.findViewById(R.id.material_item_delete).setVisibility(View.GONE);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Position indexes straight into the list read in onCreate, whose size
                // getItemCount reports.
                File video = videos.get(position);
                ((TextView) holder.itemView.findViewById(R.id.material_item_name)).setText(video.getName());
                ((TextView) holder.itemView.findViewById(R.id.material_item_size))
                        .setText(FormatUtil.BTrim.formatSize(video.length()));
            }

            @Override
            public int getItemCount() {
                return videos.size();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        setDismissCallback(new DismissCallback() {
            @Override
            public void onDismiss() {
                // The fade pair replaces the default transition for this exit; it is set right
                // after finish so it applies to the closing screen.
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }
}
