/*
 * Lets the user pick up to six images from the albums AlbumHelper returns and hands the chosen
 * paths back. onCreate flattens all buckets into one list, marks each image whose path is in the
 * list passed in, and fills the grid adapter. Taps toggle selection and keep selectedPaths in
 * step, and long presses open a preview. The exit-confirm callback returns the list with result
 * 10086, while back clears it and finishes.
 */
package com.yixia.videomaster.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.media.AlbumHelper;
import com.yixia.videomaster.data.media.ImageBean;
import com.yixia.videomaster.data.media.ImageBucket;
import com.yixia.videomaster.ui.preview.PhotoPreviewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BackListener;
import unnamed.BaseActivity;
import unnamed.ExitConfirmCallback;
import unnamed.ImageGridAdapter;
import unnamed.OnImageClickListener;
import unnamed.OnImageLongClickListener;
import unnamed.ToastUtil;

public class PictureSelectActivity extends BaseActivity
        implements OnImageClickListener, OnImageLongClickListener {
    private List<ImageBucket> buckets;

    private List<ImageBean> images;

    /**
     * Paths in the order they were picked. The list is edited in place by onImageClick and read by
     * the exit-confirm callback, which sends it back as "selected_pic".
     */
    ArrayList<String> selectedPaths;

    private AlbumHelper albumHelper;

    private ImageGridAdapter adapter;

    private RecyclerView recyclerView;

    public static Intent newIntent(Context context, ArrayList<String> selectedPaths) {

        Intent intent = new Intent(context, PictureSelectActivity.class);
        intent.putStringArrayListExtra("selected_pic", selectedPaths);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_select_activity);
        setTitle(2131165376);
        setToolbarFlags(1008);
        setLeftIcon(2130837972);
        setRightIcon(2130837970);
        // Hidden even when preselected paths arrive; only onImageClick shows it once at least one
        // path is selected.
        hideRightButton();
        // An empty list is used when the caller passes none.
        selectedPaths = getIntent().getStringArrayListExtra("selected_pic");
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }

        recyclerView = (RecyclerView) findViewById(R.id.image_grid);
        // Vertical grid of 4 columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new ImageGridAdapter();
        recyclerView.setAdapter(adapter);

        albumHelper = AlbumHelper.getHelper();
        albumHelper.init(getApplicationContext());

        buckets = albumHelper.getImagesBucketList(true);

        images = new ArrayList<>();
        for (int i = 0; i < buckets.size(); i++) {
            images.addAll(buckets.get(i).imageList);
        }

        // Every image is reset to unselected first, then marked if any passed-in path equals its
        // path, so selection comes only from the incoming list.
        for (ImageBean imageBean : images) {
            imageBean.setSelected(false);
            if (selectedPaths != null && !selectedPaths.isEmpty()) { // 非空
                for (String selectedPath : selectedPaths) { //标记已选图片
                    if (selectedPath.equals(imageBean.getPath())) {
                        imageBean.setSelected(true);
                    }
                }
            }
        }

        // The adapter holds the same ImageBean objects, so setSelected in onImageClick changes
        // what the grid draws after notifyItemChanged.
        adapter.images.clear();
        adapter.images.addAll(images);
        adapter.notifyDataSetChanged();
        adapter.clickListener = this;
        adapter.imageClickListener = this;
    }

    @Override protected void onStart() {
        super.onStart();
        setBackListener(new BackListener() {

            @Override public void onBack() {
                onBackPressed();
            }
        });
        setExitConfirmCallback(new ExitConfirmCallback() {
            @Override public void onConfirm() {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("selected_pic", selectedPaths);
                setResult(10086, intent);
                PictureSelectActivity.this.finish();
                overridePendingTransition(0, 2131034142);
            }

        });
    }

    /**
     * Empties both lists and finishes without calling setResult, so no paths are handed back on
     * this route.
     */
    @Override public void onBackPressed() {
        selectedPaths.clear();
        images.clear();
        finish();
        overridePendingTransition(0, 2131034142);
    }

    /**
     * 预览图片
     */
    @Override public final void onImageLongClick(View v, String path) {
        // The preview gets the long-pressed cell's screen rectangle: left/top from
        // getLocationOnScreen, plus width and height.
        final int height, width;
        height = v.getHeight();
        width = v.getWidth();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Rect showRect;
        showRect = new Rect(location[0], location[1], location[0] + width, location[1] + height);
        Intent intent = PhotoPreviewActivity.createIntent(this, showRect, path);
        startActivity(intent);
        overridePendingTransition(0, 2131034139);
    }

    /**
     * 选择图片
     */
    @Override public final void onImageClick(ImageBean data, int position) {
        // With 6 paths selected, tapping an unselected image only shows a toast, but tapping a
        // selected one still deselects it. Removal drops the first equal path.
        if (selectedPaths.size() >= 6 && !data.isSelected()) { // 设定最大选择数目为6
            ToastUtil.show(2131165377);
        } else {
            data.setSelected(!data.isSelected());
            if (data.isSelected()) {
                selectedPaths.add(data.getPath());
            } else {
                selectedPaths.remove(data.getPath());
            }

            if (selectedPaths.size() > 0) {
                showRightButton();
            } else {
                hideRightButton();
            }

            adapter.notifyItemChanged(position); // 更新被修改的view
        }

    }
}
