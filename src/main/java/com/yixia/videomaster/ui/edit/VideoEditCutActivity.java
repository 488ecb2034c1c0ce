/*
 * Edits one clip, chosen by VideoEditParam's position, with a player limited to that clip and a
 * tab fragment for trim, rotation, reverse and speed. On creation it snapshots the clip: a copy of
 * its EditInfo, its original file path, its play range and deep copies of the marks of three
 * timelines. Trim callbacks turn clip-relative trim values into an absolute play range and seek
 * the presenter. The back action opens a dialog that writes the snapshot back to the engine on a
 * new thread, then finishes on the main thread with RESULT_CANCELED. The exit-confirm callback
 * instead applies the fragment's trim, speed, rotation and reverse.
 */
package com.yixia.videomaster.ui.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoAreaParam;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.schedulers.Schedulers;

import unnamed.AdapterCallback;
import unnamed.BackListener;
import unnamed.ClipReimportListener;
import unnamed.ClipEditor;
import unnamed.ClipManager;
import unnamed.ClipPlayer;
import unnamed.CompletionListener;
import unnamed.DialogCallback;
import unnamed.EditFileHelper;
import unnamed.EditPresenter;
import unnamed.EditPresenterImpl;
import unnamed.ExitConfirmCallback;
import unnamed.FragmentUtils;
import unnamed.LoadingDialogFragment;
import unnamed.MainThreadScheduler;
import unnamed.MovieEditFragment;
import unnamed.PlayRequestListener;
import unnamed.PlayerHolder;
import unnamed.PlayerSeekCallback;
import unnamed.PopAnimActivity;
import unnamed.ReverseChangeListener;
import unnamed.PlayerProgressListener;
import unnamed.RecordTimelineManager;
import unnamed.RxAction;
import unnamed.Observable;
import unnamed.SaveTrimCallback;
import unnamed.TrimListener;
import unnamed.SubtitleTimeline;
import unnamed.VideoEditTabFragment;
import unnamed.VideoTimeline;

/**
 * 视频编辑
 *
 */
public class VideoEditCutActivity extends PopAnimActivity implements
        AdapterCallback,
        TrimListener, PlayerProgressListener, CompletionListener, PlayerSeekCallback {

    static final String TAG = VideoEditCutActivity.class.getSimpleName();

    /**
     * Carries no extras; the clip to edit is read from VideoEditParam's position.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, VideoEditCutActivity.class);
        return intent;
    }

    /**
     * Stays null when onCreate finishes early, which is why every use is null-checked.
     */
    EditPresenter playbackController;
    private MovieEditFragment playerFragment;
    /**
     * Clip file path at entry; restoring reimports from it when the reverse state has changed.
     */
    String originPath;
    VideoEditTabFragment cutFragment;
    /**
     * True when the chosen reverse state differs from the snapshot's, so restoring must delete and
     * reimport the clip.
     */
    boolean needReImport;
    /**
     * These three lists hold deep copies of the subtitle, clip-manager and video timeline marks,
     * written back on restore.
     */
    ArrayList<Mark> primaryMarks = new ArrayList<Mark>();
    ArrayList<Mark> secondaryMarks = new ArrayList<Mark>();
    ArrayList<Mark> tertiaryMarks = new ArrayList<Mark>();
    List<VideoEditData> editDataList;
    /**
     * Snapshot of the clip's EditInfo taken at entry; it is the source for both the engine restore
     * and the project EditInfo restore.
     */
    EditInfo editInfo;

    /**
     * Defers creating the tab fragment until the first window focus after onCreate.
     */
    private boolean needsSetup = false;
    /**
     * The clip's sequence in-point; trim values from the fragment are relative to it.
     */
    private float seqIn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit_cut);
        setNavigationIcon(R.drawable.v5_key_ic_cancel); //设置返回按钮
        setToolbarFlags(1008);
        setLeftIcon(R.drawable.btn_round_corner); //设置完成按钮 背景
        setTitle(getString(R.string.import_bgm));
        showRightButton(); //显示完成按钮
        initToolbar();

        setExitConfirmCallback(new ExitConfirmCallback() {
            @Override
            public void onConfirm() {
                new StringBuilder("Before cut, VideoEditCutActivity, mark list: ").append(RecordTimelineManager.getMarks());
                VideoEditTabFragment fragment = cutFragment;
                int position = VideoEditParam.getPosition();
                // Out-of-range positions and a missing EditInfo both just close the screen.
                if (position >= 0 && position < VideoEditManager.getClipNumbers()) {
                    EditInfo clipInfo = ProjectInfo.getEditInfo(position);
                    if (clipInfo == null) {
                        fragment.getActivity().finish();
                    } else if (VideoEditTabFragment.trimEnd != -1.0F && VideoEditTabFragment.trimStart != -1.0F) {
                        clipInfo.setSpeed(VideoEditTabFragment.speed);
                        fragment.effectManager.trimClip(VideoEditTabFragment.trimStart, VideoEditTabFragment.trimEnd,
                                new SaveTrimCallback(fragment, position, clipInfo));
                    } else {
                        // No trim chosen: store rotation, speed and reverse on the clip's info and
                        // return the current media in the result intent.
                        Intent intent = fragment.getActivity().getIntent();
                        clipInfo.setRotate(fragment.rotation);
                        clipInfo.setSpeed(VideoEditTabFragment.speed);
                        if (fragment.reverseLayout != null) {
                            clipInfo.setReverse(fragment.reverseLayout.isReversed());
                        } else {
                            clipInfo.setReverse(false);
                        }
                        VideoEditParam.setVideoEditData(VideoEditTabFragment.currentMedia);
                        intent.putExtra("EXTRA_MEDIA_EDIT", VideoEditTabFragment.currentMedia);
                        fragment.getActivity().setResult(RESULT_CANCELED, intent);
                        VideoEditParam.setIsAppointPlay(false);
                        VideoEditManager.renderDestroy();
                        // Resets the fragment's rotation to -1 after it has been copied into the
                        // clip info.
                        fragment.rotation = -1;
                        fragment.getActivity().finish();
                    }
                } else {
                    fragment.getActivity().finish();
                }
                new StringBuilder("After cut, VideoEditCutActivity, mark list: ").append(RecordTimelineManager.getMarks());
            }
        });

        int position = VideoEditParam.getPosition();  //获取选中位置
        // Checked after the exit callback is registered; an early finish here leaves the presenter
        // and fragments unset.
        if (position < 0 || position >= VideoEditManager.getClipNumbers()) {
            finish();
            return;
        }

        EditInfo editInfo = ProjectInfo.getEditInfo(position);
        if (editInfo == null) {
            finish();
            return;
        }
        this.needsSetup = true;

        // A fresh start snapshots the engine, while a recreated activity reads the saved bundle.
        // This keeps the first snapshot instead of re-reading a clip that may already be edited.
        if (savedInstanceState == null) {
            seqIn = VideoEditManager.getClipSequenceIn(position);
            this.editInfo = editInfo.copy();
            originPath = VideoEditManager.getClipFilePath(position);
            startPosition = VideoEditManager.getClipSequenceIn(position);
            endPosition = VideoEditManager.getClipSequenceOut(position);
        } else {
            seqIn = savedInstanceState.getFloat("seq_in");
            this.editInfo = savedInstanceState.getParcelable("edit_info");
            needReImport = savedInstanceState.getBoolean("need_re_import");
            originPath = savedInstanceState.getString("origin_path");
            startPosition = savedInstanceState.getFloat("start_position");
            endPosition = savedInstanceState.getFloat("end_position");
        }

        // Each mark is copied, so edits made on the timelines later do not change the snapshot.
        primaryMarks.clear();
        for (Mark mark : SubtitleTimeline.getMarks()) {
            primaryMarks.add(mark.copy());
        }

        secondaryMarks.clear();
        for (Mark mark : ClipManager.getMarks()) {
            secondaryMarks.add(mark.copy());
        }

        tertiaryMarks.clear();
        for (Mark mark : VideoTimeline.getMarks()) {
            tertiaryMarks.add(mark.copy());
        }

        playerFragment = MovieEditFragment.newInstance();

        // Start and end index are both this position, so the player covers only the edited clip,
        // between the saved start and end positions.
        Bundle videoBundle = new Bundle();
        videoBundle.putInt("play_start_index", position);
        videoBundle.putInt("play_end_index", position);
        videoBundle.putFloat("start_position", startPosition);
        videoBundle.putFloat("end_position", endPosition);

        playerFragment.setArguments(videoBundle);

        playbackController = EditPresenterImpl.create(playerFragment);

        EditFileHelper.prepareClip(VideoEditManager.getClipFilePath(position), ProjectInfo.getFrameRatio(), 0);


        FragmentUtils.addFragment(getSupportFragmentManager(), playerFragment, R.id.content_frame);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs once: the flag is cleared before any other work.
        if (hasFocus && needsSetup) {
            needsSetup = false;
            editDataList = VideoEditData.mediaToVideoEditData(
                    SelectedMediaList.list());
            // Without edit data, the tab fragment cannot be built, so the screen closes.
            if (editDataList == null) {
                finish();
                return;
            }

            VideoEditParam.getPosition();

            cutFragment = VideoEditTabFragment.newInstance((ArrayList<VideoEditData>) editDataList);

            FragmentUtils.addFragment(getSupportFragmentManager(), cutFragment, R.id.tab_container);

            //设置监听并且传递瞬时的seek等状态
            cutFragment.trimListener = this;
            // Reimporting and reverse changes both pause playback first.
            cutFragment.reimportListener = new ClipReimportListener() {
                @Override
                public void onBeforeReimport() {
                    if (playbackController != null) {
                        playbackController.onPauseRequested();
                    }
                }
            };
            cutFragment.reverseListener = new ReverseChangeListener() {
                @Override
                public void onReverseChanged(boolean toTrim) {
                    if (playbackController != null) {
                        playbackController.onPauseRequested();

                        // Compares with the snapshot, not the previous toggle. For example, with a
                        // non-reversed snapshot, choosing reversed sets the flag and switching
                        // back clears it.
                        if (toTrim == VideoEditCutActivity.this.editInfo.isReverse()) {
                            VideoEditCutActivity.this.needReImport = false;
                        } else {
                            VideoEditCutActivity.this.needReImport = true;
                        }
                    }
                }
            };
            cutFragment.rotationListener = new PlayRequestListener() {
                @Override
                public void onPlayRequested() {
                    if (playbackController != null) {
                        playbackController.onPlayRequested();
                    }

                }
            };

            // Turned off again in onDestroy.
            VideoAreaParam.setIsAreaDrag(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart; the back listener and onBackPressed both lead to the restore
        // dialog.
        setBackListener(new BackListener() {

            @Override
            public void onBack() {
                showConfirmDialog();
            }
        });
    }

    /**
     * Playback completion sets the lock state to true, and onPause sets it back to false.
     */
    @Override
    public final void onCompletion() {
        super.onCompletion();
        if (playbackController != null) {
            playbackController.onLockStateChanged(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playbackController != null) {
            playbackController.onLockStateChanged(false);
        }
    }

    /**
     * Keys must match the ones read in onCreate's restore branch.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("edit_info", editInfo);
        outState.putFloat("seq_in", seqIn);
        outState.putBoolean("need_re_import", needReImport);
        outState.putString("origin_path", originPath);
        outState.putFloat("start_position", startPosition);
        outState.putFloat("end_position", endPosition);
    }

    @Override
    public final void onImport(int value) {

    }

    @Override
    public final void onVideoListChanged(ArrayList<VideoEditData> data, int position) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoAreaParam.setIsAreaDrag(false);
        VideoEditParam.setIsAppointPlay(false);
        // drop the static reference
        PlayerHolder.current = null;
    }

    /**
     * Absolute play range of the clip (seqIn plus trim values), saved across recreation and passed
     * to the player.
     */
    private float startPosition;
    private float endPosition;

    /**
     * Both drag handles set the same range; they differ only in the position kept for a
     * non-playing seek. For example, with seqIn 10, start 2 and end 5, the range is 12 to 15. A
     * left drag keeps 12 and a right drag keeps 15.
     */
    @Override
    public final void onTrimChanged(float start, float end, int whichDrag, boolean seek) {
        VideoEditParam.setIsAppointPlay(true);
        int position = VideoEditParam.getPosition(); //显示的index
        if (position < 0 || position >= VideoEditManager.getClipNumbers() || playerFragment == null
                || playbackController == null) {
            return;
        }

        //whichDrag 为 0  左边拖动条 1 右边拖动条
        if (whichDrag == 0) {
            startPosition = seqIn + start;
            endPosition = seqIn + end;
            currentPosition = seqIn + start;

            playbackController.onPlayRangeChanged(position, position, startPosition, endPosition);
        } else {
            startPosition = seqIn + start;
            endPosition = seqIn + end;
            currentPosition = seqIn + end;

            playbackController.onPlayRangeChanged(position, position, startPosition, endPosition);
        }
        if (seek) { //此处触发播放
            // When seeking with playback, it always seeks to the range start with mode 1, then
            // asks to play.
            currentPosition = seqIn + start;
            float seekPosition = seqIn + start;
            playbackController.onSeek(seekPosition, 1);
            playbackController.onPlayRequested();
        } else {   //此处不触发播放
            // Without playback, it seeks to the dragged edge with mode 0.
            playbackController.onSeek(currentPosition, 0);
        }


    }

    @Override
    public final void onSeekStart(float value) {

    }

    @Override
    public final void onSeeking(float value) {

    }

    @Override
    public final void onSeekEnd(float value) {

    }

    @Override
    public void onBackPressed() {
        showConfirmDialog();
    }

    /**
     * Pauses first, then shows a single restore dialog. If no clip is selected, it returns without
     * restoring or finishing.
     */
    final void showConfirmDialog() {
        if (playbackController != null) {
            playbackController.onPauseRequested();
        }
        final int position = VideoEditParam.getPosition();
        if (position < 0) {
            return;
        }

        // Reuses a dialog already attached under the "dialog" tag.
        LoadingDialogFragment dialog = (LoadingDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("dialog");
        if (dialog == null) {
            dialog = new LoadingDialogFragment();
        }
        final LoadingDialogFragment finalDialog = dialog;
        dialog.listener = new DialogCallback() {
            @Override
            public void onCreated() {
                finalDialog.setMessage(
                        getApplicationContext().getString(R.string.text_restore));
                // The restore runs on a new thread, and the result is handled on the main thread.
                Observable.fromCallable(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        if (needReImport) {
                            int id = position;
                            VideoEditManager.deleteClip(id, true, null);
                            // Reimports just after the preceding clip, so the clip goes back into
                            // the same slot. For example, position 0 gives preId -1.
                            int preId = id - 1;
                            if (preId < -1) {
                                preId = -1;
                            }
                            VideoEditManager.importClip(originPath, preId, true, null);
                        }

                        new StringBuilder("Edit info: ").append(editInfo);

                        // One specific filter id is restored through setVideoEffectParams with the
                        // output ratio; any other non-empty id goes through changeFilter.
                        if (!TextUtils.isEmpty(editInfo.getFilterId())) {
                            if (editInfo.getFilterId().equals("fishEye surface radio")) {
                                VideoEditManager.setVideoEffectParams(position, 0, "fishEye surface radio", ProjectInfo.getVideoOutputRatio());
                            } else {

                                VideoEditManager.changeFilter(position, editInfo.getFilterId(), editInfo.getFilterPath(), null);
                            }
                        }
                        if (!TextUtils.isEmpty(editInfo.getTransition())) {
                            VideoEditManager.changeTransition(position, editInfo.getTransition(), null);
                        }
                        VideoEditManager.setClipPosOffset(position, editInfo.getPosOffsetX(),
                                editInfo.getPosOffsetY());
                        VideoEditManager.setClipVolume(position, editInfo.getVolume());

                        VideoEditManager.speedClip(position, editInfo.getSpeed(), null);
                        VideoEditManager.setVideoExtraRotation(position, editInfo.getRotate());
                        // Trim values are multiplied by the snapshot speed. For example, a trimIn
                        // of 1 at speed 2 gives 2.
                        ClipEditor.getInstance().trimClip(
                                editInfo.getTrimIn() * editInfo.getSpeed(),
                                editInfo.getTrimOut() * editInfo.getSpeed(), null);
                        SubtitleTimeline.setMarks(primaryMarks);
                        ClipManager.setMarks(secondaryMarks);
                        VideoTimeline.setMarks(tertiaryMarks);

                        // Copies back offset, volume, trim, speed, rotation and reverse; filter
                        // and transition are restored only in the engine.
                        EditInfo info = ProjectInfo.getEditInfo(position);
                        if (info != null) {
                            info.setPosOffsetX(
                                    VideoEditCutActivity.this.editInfo.getPosOffsetX());
                            info.setPosOffsetY(
                                    VideoEditCutActivity.this.editInfo.getPosOffsetY());
                            info.setVolume(VideoEditCutActivity.this.editInfo.getVolume());
                            info.setTrimIn(VideoEditCutActivity.this.editInfo.getTrimIn());
                            info.setTrimOut(VideoEditCutActivity.this.editInfo.getTrimOut());
                            info.setSpeed(VideoEditCutActivity.this.editInfo.getSpeed());
                            info.setRotate(VideoEditCutActivity.this.editInfo.getRotate());
                            info.setReverse(VideoEditCutActivity.this.editInfo.isReverse());
                        }
                        return null;
                    }
                })
                        .observeOn(MainThreadScheduler.getInstance())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new RxAction<Object>() {
                            @Override
                            public void call(Object o) {
                                if (finalDialog != null) {
                                    finalDialog.dismiss();
                                }

                                VideoEditParam.setVideoEditData(editDataList.get(position));
                                // Tears down rendering before returning the restored media data
                                // with RESULT_CANCELED.
                                VideoEditManager.renderDestroy();

                                Intent dataIntent = getIntent();
                                dataIntent.putExtra("EXTRA_MEDIA_EDIT", VideoEditParam.getVideoEditData());
                                setResult(RESULT_CANCELED, dataIntent);

                                finish();
                            }
                        });
            }
        };

        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public final void onProgress(float seconds, ClipPlayer player) {
        // Each progress report seeks the player to the reported time with mode 1.
        player.seekTo(seconds, 1);
    }

    @Override
    public final void onReset() {

    }

    /**
     * Position chosen by the last trim change, used for the seek when playback is not triggered.
     */
    private float currentPosition;
}
