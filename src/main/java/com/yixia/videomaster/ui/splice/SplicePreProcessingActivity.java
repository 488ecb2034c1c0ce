/*
 * Lets the user choose a start point and a filter for one cell of a splice frame, then exports a
 * window of up to 10 s of clip 0 at that cell's export size and records it in the project.
 * onCreate reads the frame and cell index from saved state or the intent, sizes the preview to the
 * cell's ratio, and wires the timeline scroll to seeking and the filter wheel to the engine.
 * onLoadFinished then sets the first play window and fills the timeline. The callback given to
 * setFinishCallback runs the export and, on success, replaces the cell's Splice entry and returns
 * its index and path as the result. The fields position, trimIn, trimOut and filter are shared by
 * these callbacks and survive recreation through onSaveInstanceState.
 */
package com.yixia.videomaster.ui.splice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.yixia.videoedit.ExportCallback;
import com.yixia.videoedit.VideoEditManager;
import com.yixia.videoedit.VideoExportHelper;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.camera.FilterData;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.drafts.Splice;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.splice.RelativelyRect;
import com.yixia.videomaster.data.splice.SpliceFrame;
import com.yixia.videomaster.data.splice.TenSecsTimelineFrameList;
import com.yixia.videomaster.widget.camera.MyWheel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import unnamed.CancelableLoadingDialog;
import unnamed.BaseActivity;
import unnamed.MovieEditFragment;
import unnamed.EditPresenter;
import unnamed.EditPresenterImpl;
import unnamed.FrameAdapter;
import unnamed.FragmentUtils;
import unnamed.StoragePaths;
import unnamed.EditFileHelper;
import unnamed.UserSession;
import unnamed.PlaybackCallback;
import unnamed.VolumeListener;
import unnamed.EditProgressListener;
import unnamed.EditData;
import unnamed.OnReverseCancelListener;
import unnamed.DialogCallback;
import unnamed.FinishCallback;
import unnamed.DismissCallback;
import unnamed.OnTagSelectedListener;

public class SplicePreProcessingActivity extends BaseActivity implements
        PlaybackCallback,
        VolumeListener,
        EditProgressListener {

    final static String TAG = SplicePreProcessingActivity.class.getSimpleName();
    RecyclerView timelineRecycler;
    private FrameAdapter frameAdapter;
    EditPresenter previewController;
    CancelableLoadingDialog processDialog;
    /**
     * Start point within clip 0, derived from the timeline scroll offset; it becomes trimIn when
     * scrolling stops and the Splice start position on export.
     */
    float position;
    /**
     * Play and export window on clip 0; a trimOut of 0 means no window has been chosen yet, which
     * onLoadFinished uses to build a fresh one.
     */
    float trimIn;
    float trimOut;
    FilterData filter;
    /**
     * Width over height of the cell being processed, used for the preview, the timeline frames and
     * clip preparation.
     */
    private float exportRatio;
    private MyWheel filterWheel;
    private SpliceFrame spliceFrame;
    ArrayList<FilterData> filterList; //滤镜列表
    /**
     * Which rect of spliceFrame is processed; also the ProjectInfo slot and the number in the
     * output file name.
     */
    int index;
    /**
     * Posts the delayed timeline restore; it is created with the activity, so it posts to the
     * looper of the thread that constructed it.
     */
    private Handler handler = new Handler();

    /**
     * @param index 正在预处理的画框
     */
    public static Intent createIntent(Context context, SpliceFrame spliceFrame, int index) {
        // The extra keys here must match the ones onCreate reads back.
        Intent intent = new Intent(context, SplicePreProcessingActivity.class);
        intent.putExtra("splice_frame", spliceFrame);
        intent.putExtra("index", index);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splice_pre_processing);

        setToolbarFlags(1008);
        setNavigationIcon(R.drawable.ic_back);
        setTitle(R.string.splice_pre_processing);
        initToolbar();

        filterWheel = (MyWheel) findViewById(R.id.filter_wheel);
        timelineRecycler = (RecyclerView) findViewById(R.id.timeline_frames);

        // Saved state wins over the intent, so a recreated activity keeps its window, filter and
        // position; on a first launch these stay 0 and null.
        if (savedInstanceState != null) {
            position = savedInstanceState.getFloat("position");
            trimIn = savedInstanceState.getFloat("trimIn");
            trimOut = savedInstanceState.getFloat("trimOut");
            filter = savedInstanceState.getParcelable("filter");
            spliceFrame = savedInstanceState.getParcelable("splice_frame");
            index = savedInstanceState.getInt("index");
        } else {
            spliceFrame = getIntent().getParcelableExtra("splice_frame");
            index = getIntent().getIntExtra("index", 0);
        }

        // Without a frame there is nothing to process, and the return keeps the code below from
        // dereferencing null.
        if (spliceFrame == null) {
            finish();
            return;
        }

        // index must lie inside getRects(), or get throws.
        final RelativelyRect rect = spliceFrame.getRects().get(index);
        // The 1f factor forces float division: a 1080 by 1920 cell gives 0.5625, where int
        // division would give 0.
        exportRatio = (1f * rect.getExportWidth()) / rect.getExportHeight();

        MovieEditFragment videoPlayer = MovieEditFragment.newInstance();
        previewController = EditPresenterImpl.create(videoPlayer);
        FragmentUtils.addFragment(getSupportFragmentManager(), videoPlayer, R.id.preview);
        // The presenter drives the player fragment; passing the ratio makes the preview match the
        // cell's shape.
        previewController.onFrameRatioChanged(exportRatio);

        // Order matters: the dialog and export callback are in place, and clip 0 carries the trim
        // window and zero volume, before export starts, so progress, finish and cancel all have a
        // handler.
        FinishCallback callback = new FinishCallback() {
            @Override
            public void onFinish() {
                processDialog = new CancelableLoadingDialog();
                // Cancelling from the dialog stops the export; the helper's onCancel below then
                // dismisses the dialog and restores the volume.
                processDialog.playRequestListener = new OnReverseCancelListener() {
                    @Override
                    public void onReverseCancel() {
                        VideoExportHelper.getInstance().cancel();
                    }
                };
                processDialog.callback = new DialogCallback() {
                    @Override
                    public void onCreated() {
                        // The first message shows 0 percent once the dialog reports it is created.
                        processDialog.setMessage(
                                String.format(Locale.getDefault(),
                                        getResources().getString(R.string.pre_processing_dialog_message),
                                        0));
                    }
                };
                processDialog.show(getSupportFragmentManager(), "splice_process_dialog");
                VideoEditManager.setTrimIn(0, trimIn);
                VideoEditManager.setTrimOut(0, trimOut);
                // Volume 0 mutes clip 0 in the exported file; onCancel sets it back to 1.
                VideoEditManager.setClipVolume(0, 0);
                VideoExportHelper.getInstance().setExportCallback(new ExportCallback() {
                    @Override
                    public void onProgress(int progress) {
                        processDialog.setMessage(String.format(Locale.getDefault(),
                                getResources().getString(R.string.pre_processing_dialog_message),
                                progress));
                    }

                    @Override
                    public void onFinished(String path) {
                        processDialog.setMessage(String.format(Locale.getDefault(),
                                getResources().getString(R.string.pre_processing_dialog_message),
                                100));
                        // On success the engine is destroyed and the activity finishes; a cancel
                        // leaves the engine running for further previewing.
                        processDialog.dismiss();
                        VideoEditManager.destroyEngine();

                        // The record carries the exported path, the chosen start and the cell's
                        // export size; the result intent gives the caller the index and path for
                        // that cell.
                        Splice splice = new Splice();
                        splice.setIndex(index);
                        // With no filter chosen, the Splice gets no filter name.
                        if (filter != null)
                            splice.setFilter(filter.getFilterName());
                        splice.setPath(path);
                        splice.setStartPosition(position);
                        splice.setExportWidth(rect.getExportWidth());
                        splice.setExportHeight(rect.getExportHeight());
                        ProjectInfo.deleteSplice(index);//重处理，直接替换
                        ProjectInfo.addSplice(index, splice);

                        Intent intent = new Intent();
                        intent.putExtra("index", index);
                        intent.putExtra("path", path);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        processDialog.dismiss();
                        VideoEditManager.setClipVolume(0, 1);// 恢复导出前的音量
                    }
                });
                // Output goes to splice_<index>.mp4 in the project path, e.g. splice_2.mp4 for
                // cell 2, so each cell always uses the same file name.
                VideoExportHelper.getInstance().export(App.context, StoragePaths.getProjectPath() + "/splice_" + index + ".mp4", rect.getExportWidth(), rect.getExportHeight());
            }
        };
        setFinishCallback(callback);

        frameAdapter = new FrameAdapter(this, exportRatio);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        timelineRecycler.setLayoutManager(layoutManager);
        timelineRecycler.setAdapter(frameAdapter);
        timelineRecycler.setWillNotDraw(true);
        timelineRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Total scroll range, measured on the first scroll event; 0 means it is not known yet,
            // and no seek happens until it is.
            int lastScrollRange;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (lastScrollRange == 0) {
                    lastScrollRange = recyclerView.computeHorizontalScrollRange();
                }
                if (lastScrollRange != 0) {
                    int currentScroll = recyclerView.computeHorizontalScrollOffset();
                    if (currentScroll != 0 && currentScroll != lastScrollRange) {
                        // The offset maps linearly onto duration: offset 300 in a range of 1200 on
                        // a 40 s clip gives position 10. Offsets of exactly 0 or of the full range
                        // leave position unchanged.
                        position = 1f * VideoEditManager.getClipRealDuration(0) * currentScroll / lastScrollRange;
                        if (previewController != null) {
                            previewController.onSeek(position, 0);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (previewController != null) {
                        trimIn = position;
                        // The window runs 10 s from the stop point, cut at the clip's end:
                        // stopping at 5 on a 40 s clip gives 5 to 15, and stopping at 35 gives 35
                        // to 40.
                        trimOut = Math.min(trimIn + 10.0F, VideoEditManager.getClipRealDuration(0));
                        previewController.onPlayRangeChanged(0, 0, trimIn, trimOut);
                        previewController.onPlayRequested();
                    }
                }
            }
        });

        // Runs after 500 ms; the one-pixel nudge and its undo surround the range measurement. With
        // position 10 on a 40 s clip and a range of 1200 it scrolls by 300, which also fires
        // onScrolled; a range of 0 leaves the timeline at its start.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 按当前位置恢复时间轴的滚动偏移
                timelineRecycler.scrollBy(1, 0);
                int maxScroll = timelineRecycler.computeHorizontalScrollRange();
                timelineRecycler.scrollBy(-1, 0);
                if (maxScroll != 0) {
                    int offset = (int) (maxScroll * position / VideoEditManager.getClipRealDuration(0));
                    timelineRecycler.scrollBy(offset, 0);
                }
            }
        }, 500);

        //初始化滤镜数据
        String[] srcArray = getResources().getStringArray(R.array.filter_name);
        // filter_name and filter_title must be in the same order; the title count sets the loop
        // bound, so filter_name needs at least as many entries.
        String[] nameArray = getResources().getStringArray(R.array.filter_title);
        filterList = new ArrayList<>();
        final List<String> titleList = Arrays.asList(nameArray);
        //将滤镜资源数据转存于filterList
        for (int i = 0; i < nameArray.length; i++) {
            FilterData data = new FilterData();
            data.setFilterTitle(nameArray[i]);
            data.setFilterName(srcArray[i]);
            filterList.add(data);
        }
        filterWheel.setItems(titleList);
        filterWheel.listener = new OnTagSelectedListener() {
            @Override
            public void onTagSelected(String filterName, int position) {
                // The wheel shows titleList, so the selected title's index there is also its index
                // in filterList.
                filter = filterList.get(titleList.indexOf(filterName));
                String filterSource = filter.getFilterName();
                // Names ending in lut or vignette are loaded from the filter folder under the data
                // dir; every other name gets an empty directory.
                if (filterSource.endsWith("lut") || filterSource.endsWith("vignette")) {
                    VideoEditManager.changeFilter(0,
                            filterSource,
                            StoragePaths.getDataDirPath() + "/filter/", null);
                } else {
                    VideoEditManager.changeFilter(0,
                            filterSource,
                            "",
                            null);
                }
                if (previewController != null) {
                    previewController.onSeek(VideoEditManager.getCurrentPlayProgress(), 0);
                }
                // The stored index becomes the default wheel selection in onLoadFinished when no
                // filter is restored.
                UserSession.put("splice_filter_index", titleList.indexOf(filterName));

                if (previewController != null) {
                    // After the filter change, playback restarts from 0 rather than from trimIn.
                    previewController.onSeek(0, 0);
                    previewController.onPlayRequested();
                }
            }
        };
    }

    @Override
    public final void onLoadFinished() {
        super.onLoadFinished();
        hideLoading();
        // A fresh window starts at 0 and a restored window is kept. A fresh one runs to the clip's
        // trim out, capped at 10 s when the clip is longer.
        if (previewController != null) {
            if (trimOut == 0f) {
                trimIn = 0f;
                trimOut = VideoEditManager.getClipTrimOut(0);
                // A 25 s clip gets 0 to 10, while a 6 s clip keeps its own trim out.
                if (VideoEditManager.getClipRealDuration(0) > 10.0F) {
                    trimOut = trimIn + 10.0F;
                }
            }
            // Clip 0 is prepared for the cell ratio before playback; the final seek to position
            // resumes a restored start point, or 0 on a first launch.
            EditFileHelper.prepareClip(VideoEditManager.getClipFilePath(0), exportRatio, 0);
            previewController.onPlayRequested();
            previewController.onPlayRangeChanged(0, 0, trimIn, trimOut);
            previewController.onSeek(position, 1);
        }
        TenSecsTimelineFrameList frames = TenSecsTimelineFrameList.list(exportRatio);
        // Clearing first keeps a repeated load from doubling the frames.
        frameAdapter.frames.clear();
        frameAdapter.frames.addAll(frames);
        frameAdapter.notifyDataSetChanged();
        if (filter != null) {
            filterWheel.setSelectedItem(filter.getFilterTitle());
        } else {
            // With no restored filter, the last wheel index stored by the listener is reused,
            // defaulting to 1.
            int selectIndex = (int) UserSession.get("splice_filter_index", 1);
            filterWheel.setSelectedIndex(selectIndex);
        }
    }

    @Override
    public final void onScaleChanged(float scale) {

    }

    @Override
    public final void onVolumeChanged(float volume) {

    }

    @Override
    protected void onPause() {
        // Any running export is cancelled on pause; the toast and dismiss happen only if the
        // progress dialog was showing.
        VideoExportHelper.getInstance().cancel();
        if (processDialog != null && processDialog.isShowing()) {
            Toast.makeText(SplicePreProcessingActivity.this,
                    getResources().getString(R.string.cancel_export_video),
                    Toast.LENGTH_SHORT)
                    .show();
            processDialog.dismiss();
        }
        VideoEditManager.renderDestroy();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read back in onCreate.
        outState.putFloat("position", position);
        outState.putFloat("trimIn", trimIn);
        outState.putFloat("trimOut", trimOut);
        outState.putParcelable("filter", filter);
        outState.putParcelable("splice_frame", spliceFrame);
        outState.putInt("index", index);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Dismissing tears down the renderer and engine before finishing; because it is set in
        // onStart, it is installed again on every start.
        DismissCallback callback = new DismissCallback() {
            @Override
            public void onDismiss() {
                VideoEditManager.renderDestroy();
                VideoEditManager.destroyEngine();
                finish();
            }
        };
        setDismissCallback(callback);
    }

    @Override
    public void onBackPressed() {
        // Back does the same teardown as dismiss before the default handling.
        VideoEditManager.renderDestroy();
        VideoEditManager.destroyEngine();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the app-wide selected-media list and the engine's play callback when the activity
        // is destroyed.
        SelectedMediaList.clear();
        VideoEditManager.clearPlayCallback();
    }

    @Override
    public final void onPlaybackProgress(float pos) {

    }

    @Override
    public final void onPlaybackStopped() {

    }

    @Override
    public final void onEditProgress(float progress, EditData data) {

    }
}
