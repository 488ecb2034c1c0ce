/*
 * Drives the video editing screen. It builds the timeline fragment, its presenter and the edit
 * pager, then listens for timeline scrolls, seek-bar drags, playback progress, and mark taps,
 * drags, additions and deletions, keeping the player overlays and the sticker and music track
 * panels in step. Most position callbacks turn a player position into timeline units by
 * multiplying by ten, split that into a whole scale and a fraction to scroll both panels, redraw
 * the overlay marks found there, and enable each track depending on whether that position is free.
 * A draft from the intent or saved state is loaded into the timeline managers on the first
 * onCompletion and then cleared. The touchLocked and ignoreProgress flags, driven by setRecording,
 * gate touch input and the first progress callback while recording.
 */
package com.yixia.videomaster.ui.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.MusicSelectParam;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.drafts.Draft;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.data.sticker.StaticStickerMark;
import com.yixia.videomaster.data.sticker.StickerMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;
import com.yixia.videomaster.data.sticker.StickersCache;
import com.yixia.videomaster.data.videoedit.CacheTranDate;
import com.yixia.videomaster.widget.InputLayout;
import com.yixia.videomaster.widget.Toolbar;
import com.yixia.videomaster.widget.keyboard.PopupPanel;
import com.yixia.videomaster.widget.subtitle.OnEditSubtitleListener;
import com.yixia.videomaster.widget.subtitle.SubtitleView;
import com.yixia.videomaster.widget.subtitle.TextStyle;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.MainThreadScheduler;
import unnamed.Observable;
import unnamed.OnSubscribe;
import unnamed.ResultSubscriber;
import rx.schedulers.Schedulers;

import unnamed.ActivityUtils;
import unnamed.AdapterCallback;
import unnamed.ClipEditor;
import unnamed.ClipManager;
import unnamed.ClipPlayer;
import unnamed.CompletionListener;
import unnamed.AlertDialogFragment;
import unnamed.OnCancelListener;
import unnamed.DubbingPresenterView;
import unnamed.DubbingRecordControl;
import unnamed.DubbingStateListener;
import unnamed.TimelinePositionListener;
import unnamed.EditPagerFragment;
import unnamed.EditPresenter;
import unnamed.EditPresenterImpl;
import unnamed.PlayerPanelListener;
import unnamed.Exporter;
import unnamed.FragmentUtils;
import unnamed.MarkDragListener;
import unnamed.MarkChangeListener;
import unnamed.OverlayChangeListener;
import unnamed.MarkTapListener;
import unnamed.MovieEditFragment;
import unnamed.MusicMarkManager;
import unnamed.MusicTimeline;
import unnamed.NetworkUtils;
import unnamed.TimelineStartListener;
import unnamed.OverlayItem;
import unnamed.PanelListener;
import unnamed.PopAnimActivity;
import unnamed.KeyboardVisibilityListener;
import unnamed.PlayerProgressListener;
import unnamed.RecordTimelineManager;
import unnamed.SaveProjectDialog;
import unnamed.SecondaryTrackPanel;
import unnamed.StickerPickerFragment;
import unnamed.StickerSelectListener;
import unnamed.StoragePaths;
import unnamed.SubtitleTimeline;
import unnamed.OverlayDeleteListener;
import unnamed.VideoExporter;
import unnamed.VideoTimeline;
import unnamed.ViewBounds;
import unnamed.ViewReadyListener;

public class VideoEditActivity extends PopAnimActivity implements AdapterCallback, DubbingStateListener, DubbingRecordControl, StickerSelectListener, MarkTapListener, OverlayDeleteListener, OverlayChangeListener, ViewReadyListener, TimelineStartListener, MarkChangeListener, MarkDragListener, TimelinePositionListener, PlayerProgressListener, CompletionListener, PlayerPanelListener, OnEditSubtitleListener {

    /**
     * Starts the editor with no draft and no capture flag, so onCreate picks the plain left icon
     * and starts a new project; enable_pop_anim is passed as false.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("enable_pop_anim", false);
        return intent;
    }

    /**
     * Flags the launch as coming from capture. onCreate reads this flag only on a fresh start and
     * uses it to pick the same left icon a draft gets. This is the only factory here that does not
     * put enable_pop_anim.
     */
    public static Intent newCaptureIntent(Context context) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("EXTRA_SOURCE_FROM_CAPTURE", true);
        return intent;
    }

    /**
     * Carries the draft as a parcelable; onCreate takes its md5 and project path from it, and
     * onCompletion later loads its marks into the timelines.
     */
    public static Intent newDraftIntent(Context context, Draft draft) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("draft", draft);
        intent.putExtra("enable_pop_anim", false);
        return intent;
    }

    /**
     * Sticker and subtitle track panel. Many callbacks re-read it from
     * panelManager.secondaryPanel, and every use checks for null, because it stays null until one
     * of those callbacks reads it from the pager.
     */
    public SecondaryTrackPanel stickerPanel;
    /**
     * Presenter created in onCreate from the MovieEditFragment. All seeks, overlay redraws and
     * play or pause requests go through it, and onDestroy sets it to null, which is why callbacks
     * test it first.
     */
    public EditPresenter timelinePlayer;

    static final String TAG = VideoEditActivity.class.getSimpleName();

    /**
     * Draft still waiting to be restored: set in onCreate from the intent or the saved bundle, and
     * set to null in onCompletion once its marks are loaded, so the restore runs at most once per
     * draft.
     */
    private Draft draft;
    /**
     * Keeps the draft reference after onCompletion has cleared draft.
     */
    Draft currentDraft;
    /**
     * Copied from the draft in onCreate; stays null for a new project.
     */
    String draftMd5;
    String draftName;
    /**
     * Edit pager whose primaryPanel and secondaryPanel supply musicPanel and stickerPanel; it is
     * placed in the toolbar selector slot in onCreate.
     */
    EditPagerFragment panelManager;
    /**
     * Keyboard popup; its inputLayout holds the text field and send button used to edit subtitle
     * text.
     */
    PopupPanel popupPanel;
    InputLayout inputLayout;
    View timelineView;
    /**
     * Mark whose text is being edited. It is set when a movie subtitle is added or double-tapped
     * or a sticker subtitle is selected, and it is read when the keyboard closes or a touch lands
     * outside the input.
     */
    Mark currentMark;
    private ProjectInfo projectInfo;
    /**
     * Default movie subtitle style: white fill, black 1.5dp stroke and the default name. It is
     * built in onCreate, rebuilt each time the keyboard panel opens, and given to new
     * MovieSubtitleMarks in onMarkAdded.
     */
    private TextStyle subtitleStyle;

    Exporter filterHolder;

    /**
     * 音频面板
     */
    DubbingPresenterView musicPanel;
    /**
     * Holds the StickerPickerFragment while the edit panel is open. It is made visible when the
     * panel opens and set to GONE in hideEditPanel.
     */
    private FrameLayout fragmentContainer;
    private StickerPickerFragment markEditFragment;     // 多功能编辑面板
    private int panelState = 0;        // 当前编辑面板状态：0 隐藏，1 显示
    // 为 false 时忽略下一次播放进度回调
    boolean ignoreProgress = true;

    /**
     * Set by setRecording and setRecordMode; cleared in onResume.
     */
    private boolean touchLocked = false;
    /**
     * Read from the intent only when savedInstanceState is null, so after recreation it stays
     * false.
     */
    boolean fromCapture = false;
    /**
     * Set to true in onCreate when a draft is present; it is not reset when onCompletion clears
     * draft.
     */
    boolean hasDraft = false;

    /**
     * Snapshot of SelectedMediaList, taken at the end of onCreate.
     */
    List<Media> selectedMedia = new ArrayList<>();

    /* 显示保存对话框并在后台保存工程 */
    void saveProject() {
        // Reuses a dialog already registered under this tag, for example one restored after
        // recreation, instead of creating a second one.
        SaveProjectDialog saveDialog = (SaveProjectDialog) getSupportFragmentManager().findFragmentByTag("save_project_dialog");
        if (saveDialog == null) {
            saveDialog = new SaveProjectDialog();
        }
        final SaveProjectDialog dialog = saveDialog;
        // Cancelling only dismisses the dialog. Nothing here unsubscribes the save chain started
        // below, so it keeps running.
        saveDialog.listener = new SaveProjectDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        };
        // Showing a DialogFragment that is already added throws, so show is called only when the
        // dialog is not yet attached.
        if (!saveDialog.isAdded()) {
            saveDialog.show(getSupportFragmentManager(), "save_project_dialog");
        }
        // The cache directory is removed before the export and thumbnail paths for this save are
        // created.
        StoragePaths.removeFileOrDir(StoragePaths.getCacheDirPath());
        // When a draft is open, onCreate has pointed StoragePaths at the draft's project path, so
        // the save writes back into that project.
        final String projectPath = StoragePaths.getProjectPath();
        final String exportPath = StoragePaths.createVideoPath();
        // The two callables run at the same time on separate background schedulers, and zip waits
        // for both. The draft save in doOnNext still runs on a background thread; only the final
        // subscriber, which gets exportPath, runs on the main thread.
        final String thumbnailPath = StoragePaths.createThumbnailPath();
        // The marks go into the project JSON while the cover and the project XML are written;
        // the draft is then stored, the video exported and the share screen opened.
        Observable.zip(
                Observable.fromCallable(new VideoEditMarksToJsonCallable(this)).subscribeOn(Schedulers.newThread()),
                Observable.fromCallable(new VideoEditCoverAndProjectCallable(this, thumbnailPath)).subscribeOn(Schedulers.io()),
                new VideoEditKeepFirstFunction(this))
                .doOnNext(new VideoEditDraftSaveAction(this, projectPath, thumbnailPath))
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new VideoEditSaveSubscriber(this, exportPath));
    }

    /**
     * Sets up the toolbar, resets the shared VideoEditParam state, restores the draft, and creates
     * the timeline fragment, presenter and edit pager before installing the keyboard listeners.
     * timelinePlayer must exist before the draft branch calls onFrameRatioChanged, and the pager's
     * ready callback gets the current play position split into scale and fraction.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        setToolbarFlags(818);
        setNavigationIcon(R.drawable.ic_nav_back_white);
        initToolbar();
        // These are static holders, so the edit data is cleared and the filter and transition
        // selections go back to 0; values left by an earlier editing session are not reused.
        VideoEditParam.setVideoEditData(null);
        VideoEditParam.setFilterPosition(0);
        VideoEditParam.setTransitionPosition(0);
        setExitConfirmCallback(new VideoEditExitConfirmCallback(this));
        if (toolbar != null) {
            toolbar.selectorListener = new VideoEditPageSelectorListener(this);
        }
        // On a fresh start both the draft and the capture flag come from the intent. After
        // recreation only the draft comes back from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            draft = (Draft) getIntent().getParcelableExtra("draft");
            fromCapture = getIntent().getBooleanExtra("EXTRA_SOURCE_FROM_CAPTURE", false);
        } else {
            draft = (Draft) savedInstanceState.getParcelable("draft");
        }
        // A draft points StoragePaths at its own project directory. Draft and capture launches
        // share one left icon; plain launches use another.
        if (draft != null) {
            draftMd5 = draft.md5;
            StoragePaths.setProjectPath(draft.projectPath);
            setLeftIcon(R.drawable.video_edit_activity_1d2);
        } else if (fromCapture) {
            setLeftIcon(R.drawable.video_edit_activity_1d2);
        } else {
            setLeftIcon(R.drawable.video_edit_activity_1db);
        }

        FrameLayout videoPlayLayout = (FrameLayout) findViewById(R.id.playview_container_id);
        popupPanel = (PopupPanel) findViewById(R.id.panel_container);
        // inputLayout belongs to the popup panel, so popupPanel has to be looked up first.
        inputLayout = popupPanel.inputLayout;
        timelineView = findViewById(R.id.timeline_panel_container);
        fragmentContainer = (FrameLayout) findViewById(R.id.panel_fragment_container);
        // The typed text goes into the current movie or sticker subtitle, which is updated in place.
        inputLayout.sendButton.setOnClickListener(new VideoEditSubtitleSendListener(this));
        // When the keyboard closes, a sticker subtitle being edited is replaced by a copy that
        // carries the typed text and the original start and end. The copy is written back with
        // SubtitleTimeline.updateMark and becomes currentMark. For any non-null currentMark, the
        // overlays are then redrawn from the marks at the corrected play position.
        popupPanel.panelListener = new PanelListener() {

            @Override
            public void onKeyboardClosed() {
                if (currentMark != null) {
                    //判断此时点击多态视窗是StickerSubtitleView还是MovieSubtitleView
                    //若StickerSubtitleMark则复制Mark属性到编辑标签
                    if (currentMark instanceof StickerSubtitleMark) {
                        StickerSubtitleMark stickerSubtitleMark = (StickerSubtitleMark) currentMark.copy();
                        stickerSubtitleMark.setText(inputLayout.editText.getText().toString());
                        stickerSubtitleMark.setStart(currentMark.getStart());
                        stickerSubtitleMark.setEnd(currentMark.getEnd());
                        currentMark = stickerSubtitleMark;
                        SubtitleTimeline.updateMark(stickerSubtitleMark);
                    }
                    // Uses the corrected play progress, as onPlayPaused and onCompletion do,
                    // rather than the raw play progress.
                    float currentPlayCorrectionProgressEnd = VideoEditManager.getCurrentPlayCorrectionProgress();
                    timelinePlayer.onMarksAdded(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(currentPlayCorrectionProgressEnd), VideoTimeline.findMarksAt(currentPlayCorrectionProgressEnd)));
                }
            }
        };
        // Each time the keyboard panel becomes visible, the default style is rebuilt. A movie
        // subtitle that has no style yet gets it; overlays at the mark's start are redrawn with
        // selection, the movie track is refreshed and disabled, and the ClipManager selection is
        // cleared. Hiding the panel does nothing here.
        popupPanel.setVisibilityListener(new KeyboardVisibilityListener() {

            @Override
            public void onVisibilityChanged(int visibility, float height) {
                boolean isVisible = visibility == View.VISIBLE;
                if (isVisible) {
                    subtitleStyle = new TextStyle();
                    subtitleStyle.setStartColor("#ffffff");
                    subtitleStyle.setFirstStrokeColor("#000000");
                    // Converts 1.5dp to pixels for the current screen density; at a density of 2.0
                    // the stroke is 3 pixels.
                    subtitleStyle.setFirstStrokeWidth(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
                    subtitleStyle.setName(getString(R.string.inter_global_default_subtitle_name));
                    if (currentMark instanceof MovieSubtitleMark) {
                        MovieSubtitleMark subtitleMark = (MovieSubtitleMark) currentMark;
                        if (null == subtitleMark.getTextStyle()) {
                            subtitleMark.setTextStyle(subtitleStyle);
                            timelinePlayer.onMarksAddedWithSelection(NetworkUtils.mergeMarks(
                                    SubtitleTimeline.findMarksAt(currentMark.getStart()),
                                    VideoTimeline.findMarksAt(currentMark.getStart())
                            ), true, false, null);
                            if (stickerPanel != null) {
                                stickerPanel.refreshMovieMarks();
                                stickerPanel.setFirstTrackEnabled(false);
                            }
                            ClipManager.clearSelection();
                        }
                    }
                }
            }
        });
        //更新键盘状态
        updateSystemUi();

        // The timeline fragment gets the draft's raw file path, or null for a new project. The
        // activity registers itself for overlay, track, subtitle, sticker-select and mark-tap
        // events before the presenter is built from the fragment.
        MovieEditFragment editFragment = MovieEditFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("project_path", draft != null ? draft.rawFilePath : null);
        editFragment.setArguments(args);
        FragmentUtils.addFragment(getSupportFragmentManager(), editFragment, R.id.timeline_panel_container);
        editFragment.overlayChangeListener = this;
        editFragment.trackListener = this;
        editFragment.subtitleListener = this;
        editFragment.stickerSelectListener = this;
        editFragment.markTapListener = this;
        timelinePlayer = EditPresenterImpl.create(editFragment);
        // The pager gets the video play layout as its container and is added under the tag
        // edit_selected; this activity becomes its listener.
        panelManager = EditPagerFragment.newInstance();
        panelManager.container = videoPlayLayout;
        FragmentUtils.addFragmentWithTag(getSupportFragmentManager(),
                panelManager, R.id.toolbar_selector, "edit_selected");
        panelManager.listener = this;
        // Play progress times ten gives timeline units, split for the ready callback into a whole
        // part and a fraction. For example, progress 1.37 gives 13.7, which is scale 13 and
        // percent about 0.7.
        float progress = VideoEditManager.getCurrentPlayProgress() * 10;
        //进度
        final int scale = (int) progress;
        //偏移量
        final float percent = progress - scale;
        panelManager.panelReadyListener = new VideoEditPanelReadyCallback(this, scale, percent);
        // For a draft, both overlay timelines are cleared and the project info sets the shared
        // frame ratio; the marks themselves are loaded later, in onCompletion. If timelinePlayer
        // is null the method returns here, so the style, exporter and media list below are not
        // set.
        if (draft != null) {
            currentDraft = draft;
            hasDraft = true;
            SubtitleTimeline.clearMarks();
            VideoTimeline.clearMarks();
            // The draft's projectInfo must parse to a non-null ProjectInfo, because its ratio is
            // read on the next line.
            projectInfo = ProjectInfo.fromJson(draft.projectInfo);
            ProjectInfo.sRatio = projectInfo.ratio;
            if (timelinePlayer == null) {
                return;
            }
            timelinePlayer.onFrameRatioChanged(ProjectInfo.getFrameRatio());
        }
        // Default style used by onMarkAdded until the keyboard panel rebuilds it.
        subtitleStyle = new TextStyle();
        subtitleStyle.setStartColor("#ffffff");
        subtitleStyle.setFirstStrokeColor("#000000");
        subtitleStyle.setFirstStrokeWidth(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
        subtitleStyle.setName(getString(R.string.inter_global_default_subtitle_name));

        filterHolder = new VideoExporter();
        //将图片视频等存储视频列表里面
        selectedMedia.clear();
        selectedMedia.addAll(SelectedMediaList.list());
    }

    /**
     * Clears the touch lock whenever the activity returns to the foreground, so a lock left from a
     * recording cannot block input. onPause stops any recording still running under the lock.
     */
    @Override
    protected void onResume() {
        super.onResume();
        touchLocked = false;
    }

    /**
     * Every key event refreshes the system UI. While the soft keyboard is shown, the popup panel
     * also receives the event before normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //分发按键时刷新面板状态
        updateSystemUi();
        if (ActivityUtils.isSoftInputShown(VideoEditActivity.this)) {
            popupPanel.handleKeyEvent(event);
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 处理点击事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is filtered here; moves and ups always reach normal dispatch. While
        // touchLocked, a down on the record button stops recording and is consumed, and any other
        // down is dropped by returning false without dispatching it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (touchLocked) {
                if (musicPanel != null && musicPanel.isTouchInRecordButton(event)) {
                    musicPanel.stopRecording();
                    return true;
                }
                return false;
            }
            // A down inside the music mark list or the sticker overlap list passes through.
            // Otherwise an open popup on either panel is dismissed and the touch is consumed. The
            // music panel is checked first, so its popup closes before the sticker panel is looked
            // at.
            boolean musicPanelTouched = false;
            if (musicPanel != null) {
                if (musicPanel.isTouchInMarkList(event)) {
                    musicPanelTouched = true;
                } else if (musicPanel.dismissPopup()) {
                    return true;
                }
            }
            boolean touchedPanel = musicPanelTouched;
            if (stickerPanel != null) {
                if (stickerPanel.isTouchOnOverlapList(event)) {
                    touchedPanel = true;
                } else if (stickerPanel.dismissPopup()) {
                    return true;
                }
            } else {
                touchedPanel = musicPanelTouched;
            }
            // A down inside the input layout, or one already flagged as on a panel list, gets
            // normal dispatch.
            if (ViewBounds.isPointInView(event.getX(), event.getY(), inputLayout) | touchedPanel) {
                return super.dispatchTouchEvent(event);
            }
            // A down anywhere else while the input is visible closes the keyboard panel, empties
            // the text and consumes the touch. A movie subtitle whose text is blank after trimming
            // is passed to ClipManager.addMark, the same call onDeleteMovieSubtitle makes for a
            // deleted subtitle, and then the movie track is redrawn.
            if (inputLayout.getVisibility() == View.VISIBLE) {
                popupPanel.hidePanel();
                inputLayout.editText.setText("");
                if (currentMark instanceof MovieSubtitleMark) {
                    if (TextUtils.isEmpty(((MovieSubtitleMark) currentMark).getText().trim())) {
                        ClipManager.addMark(currentMark);
                    }
                    if (stickerPanel != null) {
                        stickerPanel.refreshMovieMarks();
                    }
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Each start realigns both panels with the current play progress, using the same times-ten
     * split as onCreate; for example, progress 0.5 scrolls to scale 5, percent 0.
     */
    @Override
    protected void onStart() {
        super.onStart();
        float progress = VideoEditManager.getCurrentPlayProgress() * 10;
        final int scale = (int) progress;
        final float percent = progress - scale;

        if (musicPanel != null) {
            musicPanel.scrollTracksTo(scale, percent);
        }
        if (stickerPanel != null) {
            stickerPanel.onScroll(scale, percent);
        }
    }

    /**
     * With no edit panel open, back stops a running recording or else asks whether to discard the
     * edit. With the edit panel open, back only closes it.
     */
    @Override
    public void onBackPressed() {
        //返回键分支点击事件
        switch (panelState) {
            case 0:
                //面板隐藏时，音频面板打开则先关闭
                if (touchLocked) {
                    musicPanel.stopRecording();
                    return;
                }
                Bundle args = new Bundle();
                AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(
                        getString(R.string.edit_discard_title),
                        getString(R.string.edit_discard_content),
                        getString(R.string.inter_global_dialog_default_left_button_text),
                        getString(R.string.inter_global_dialog_default_right_button_text),
                        args
                );
                dialogFragment.widthRatio = 0.8f;
                // When the dialog reports cancel, the activity finishes without saving anything.
                dialogFragment.cancelListener = new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }
                };
                dialogFragment.show(getSupportFragmentManager(), "alert_dialog");
                break;
            case 1:
                hideEditPanel();
                break;
        }
    }

    /**
     * Whatever the request or result, coming back from another screen pauses playback and seeks
     * the player to 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (timelinePlayer != null) {
            timelinePlayer.onPauseRequested();
            timelinePlayer.onSeek(0, 1);
        }
    }

    /**
     * The draft is saved only while it is still waiting to be restored. Once onCompletion has set
     * it to null, a recreated activity starts without one.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("draft", draft);
    }

    /**
     * The progress argument is not used; the player is seeked again to the current play position.
     */
    @Override
    public final void onImport(int progress) {
        if (timelinePlayer != null) {
            timelinePlayer.onSeek(VideoEditManager.getCurrentPlayProgress(), 1);
        }
    }

    /**
     * After the clip list changes, the player goes back to 0, and the overlays and the movie
     * subtitle at 0 are redrawn. Both panels then rebuild their scales and marks and compute their
     * track flags for position 0. musicPanel is not re-read from the pager here, so it updates
     * only if an earlier callback has already set it.
     */
    @Override
    public final void onVideoListChanged(ArrayList<VideoEditData> videoDataList, int height) {
        if (timelinePlayer != null) {
            timelinePlayer.onSeek(0, 1);
            timelinePlayer.onMarksAdded(NetworkUtils.mergeMarks(
                    SubtitleTimeline.findMarksAt(0),
                    VideoTimeline.findMarksAt(0)));
            timelinePlayer.onSubtitleSelected(ClipManager.markAt(0), false);
            timelinePlayer.onToolbarRefresh();
        }

        stickerPanel = panelManager.secondaryPanel;
        if (stickerPanel != null) {
            stickerPanel.refreshScales();
            stickerPanel.refreshStickerMarks();
            stickerPanel.refreshStaticMarks();

            stickerPanel.setFirstTrackEnabled(!ClipManager.isPositionFree(0));
            stickerPanel.setSecondTrackEnabled(!SubtitleTimeline.isNearEnd(0));
            stickerPanel.setThirdTrackEnabled(!VideoTimeline.isNearEnd(0));
        }
        if (musicPanel != null) {
            musicPanel.updateScales();
            musicPanel.refreshMainMusicMarks();
            musicPanel.refreshMusicMarks();
            musicPanel.refreshRecordMarks();

            musicPanel.setMainMusicTrackEnabled(!MusicMarkManager.isPositionFree(0));
            musicPanel.setMusicTrackEnabled(!MusicTimeline.isNearEnd(0));
            musicPanel.setRecordTrackEnabled(!RecordTimelineManager.isPositionFree(0));
        }
    }

    /**
     * value is in timeline units, ten per player unit, so value 25 seeks the player to 2.5. While
     * scrolling, seeks use second argument 0 and overlays are redrawn with selection;
     * onTimelineScrollStopped repeats the work with 1 and a plain redraw.
     */
    @Override
    public final void onTimelineScrolled(float value) {
        new StringBuilder("onTimelineChanged: ").append(value / 10);
        new StringBuilder("Music mark list: ").append(MusicMarkManager.getMarks());

        if (timelinePlayer != null) {
            timelinePlayer.onSeek(value / 10, 0);
            new StringBuilder("Current play progress: ").append(VideoEditManager.getCurrentPlayProgress());
            timelinePlayer.onSubtitleSelected(ClipManager.markAt(value), false);
            List<Mark> marks = NetworkUtils.mergeMarks(
                    SubtitleTimeline.findMarksAt(value),
                    VideoTimeline.findMarksAt(value));
            timelinePlayer.onMarksAddedWithSelection(marks, true, false, null);

            if (musicPanel != null) {
                // Track flags follow the timeline state at the new position.
                musicPanel.setMainMusicTrackEnabled(!MusicMarkManager.isPositionFree(value));
                musicPanel.setMusicTrackEnabled(!MusicTimeline.isNearEnd(value));
                musicPanel.setRecordTrackEnabled(!RecordTimelineManager.isPositionFree(value));
            }
            if (stickerPanel != null) {
                stickerPanel.setFirstTrackEnabled(!ClipManager.isPositionFree(value));
                stickerPanel.setSecondTrackEnabled(!SubtitleTimeline.isNearEnd(value));
                stickerPanel.setThirdTrackEnabled(!VideoTimeline.isNearEnd(value));
            }
        }
    }

    /**
     * Same as onTimelineScrolled, except the seek uses second argument 1 and the overlays are
     * redrawn with onMarksAdded.
     */
    @Override
    public final void onTimelineScrollStopped(float value) {
        new StringBuilder("onScrollingFinished: ").append(value / 10);
        if (timelinePlayer != null) {
            timelinePlayer.onSeek(value / 10, 1);
            timelinePlayer.onSubtitleSelected(ClipManager.markAt(value), false);
            List<Mark> marks = NetworkUtils.mergeMarks(
                    SubtitleTimeline.findMarksAt(value),
                    VideoTimeline.findMarksAt(value));
            timelinePlayer.onMarksAdded(marks);

            if (musicPanel != null) {
                musicPanel.setMainMusicTrackEnabled(!MusicMarkManager.isPositionFree(value));
                musicPanel.setMusicTrackEnabled(!MusicTimeline.isNearEnd(value));
                musicPanel.setRecordTrackEnabled(!RecordTimelineManager.isPositionFree(value));
            }
            if (stickerPanel != null) {
                stickerPanel.setFirstTrackEnabled(!ClipManager.isPositionFree(value));
                stickerPanel.setSecondTrackEnabled(!SubtitleTimeline.isNearEnd(value));
                stickerPanel.setThirdTrackEnabled(!VideoTimeline.isNearEnd(value));
            }
        }
    }

    /**
     * Seeks to the tapped mark's start (start 42 seeks to 4.2) and gathers the overlay marks there
     * into a HashSet, so adding the tapped mark below cannot list it twice. A tapped movie
     * subtitle is selected in the player. Any other mark is passed as the selected overlay, while
     * the movie subtitle at its start is shown unselected.
     */
    @Override
    public final void onMarkTapped(Mark mark) {
        if (timelinePlayer == null || mark == null) {
            return;
        }
        final float startValue = mark.getStart() / 10f;

        timelinePlayer.onSeek(startValue, 0);
        HashSet<Mark> marks = new HashSet<>();
        marks.addAll(NetworkUtils.mergeMarks(
                SubtitleTimeline.findMarksAt(mark.getStart()),
                VideoTimeline.findMarksAt(mark.getStart())
        ));

        if (mark instanceof MovieSubtitleMark) {
            timelinePlayer.onSubtitleSelected(mark, true);
            timelinePlayer.onMarksAddedWithSelection(new ArrayList<>(marks), true, false, null);
        } else {
            marks.add(mark);
            timelinePlayer.onSubtitleSelected(ClipManager.markAt(mark.getStart()), false);
            timelinePlayer.onMarksAddedWithSelection(new ArrayList<>(marks), false, false, mark);
        }
    }

    /**
     * The player follows the drag with second argument 0. A StickerMark clears both overlay
     * selections, marks itself selected, redraws the overlays at the new position and refreshes
     * only its subtype's track. A music mark only refreshes its track: type 0 the main music
     * track, type 1 the music track, and any other type the record track.
     */
    @Override
    public final void onMarkDragged(float value, Mark newPosition) {
        new StringBuilder("onDragChanged: ").append(value / 10);
        if (timelinePlayer != null) {
            timelinePlayer.onSeek(value / 10, 0);
            if (newPosition != null) {
                if (newPosition instanceof StickerMark) {
                    SubtitleTimeline.clearSelection();
                    VideoTimeline.clearSelection();
                    HashSet<Mark> marks = new HashSet<>();
                    marks.addAll(NetworkUtils.mergeMarks(
                            SubtitleTimeline.findMarksAt(value),
                            VideoTimeline.findMarksAt(value)
                    ));
                    newPosition.getStart();
                    new StringBuilder("Value == start: ").append(value == newPosition.getStart()).append(", value: ").append(value).append(", start: ").append(newPosition.getStart());
                    newPosition.setSelected(true);

                    if (newPosition instanceof MovieSubtitleMark) {
                        timelinePlayer.onSubtitleSelected(newPosition, true);
                        timelinePlayer.onMarksAddedWithSelection(new ArrayList<>(marks), true, false, null);
                    } else {
                        marks.add(newPosition);
                        timelinePlayer.onSubtitleSelected(ClipManager.markAt(value), false);
                        timelinePlayer.onMarksAddedWithSelection(new ArrayList<>(marks), false, false, newPosition);
                    }

                    if (stickerPanel != null) {
                        if (newPosition instanceof MovieSubtitleMark) {
                            stickerPanel.refreshMovieMarks();
                        } else if (newPosition instanceof StickerSubtitleMark) {
                            stickerPanel.refreshStickerMarks();
                        } else {
                            stickerPanel.refreshStaticMarks();
                        }
                    }
                } else {
                    if (newPosition instanceof MusicMark) {
                        MusicMark musicMark = (MusicMark) newPosition;
                        if (musicPanel != null) {
                            if (musicMark.getMusicType() == 0) {
                                musicPanel.refreshMainMusicMarks();
                            } else if (musicMark.getMusicType() == 1) {
                                musicPanel.refreshMusicMarks();
                            } else {
                                musicPanel.refreshRecordMarks();
                            }
                        }
                    }
                }
            }
        }
    }

    //Drag结束释放进度
    @Override
    public final void onMarkDragEnded(float width, Mark mark) {
        new StringBuilder("onDragFinished: ").append(width / 10).append(", mark: ").append(mark);
        if (timelinePlayer != null) {
            // width is split directly, without the times-ten step, because it is already in
            // timeline units. For example, width 37.5 seeks the player to 3.75 and scrolls the
            // panels to scale 37, percent 0.5.
            timelinePlayer.onSeek(width / 10, 1);

            final int scale = (int) width;
            final float percent = width - scale;

            new StringBuilder("scale: ").append(scale).append(", offset: ").append(percent);

            stickerPanel = panelManager.secondaryPanel;
            if (stickerPanel != null) {
                stickerPanel.onScroll(scale, percent);
            }

            musicPanel = panelManager.primaryPanel;
            if (musicPanel != null) {
                musicPanel.scrollTracksTo(scale, percent);
            }

            // Overlays are looked up half a unit past the drop point; for width 37.5 that is 38.0.
            timelinePlayer.onMarksAddedWithSelection(NetworkUtils.mergeMarks(
                    SubtitleTimeline.findMarksAt(width + 0.5f),
                    VideoTimeline.findMarksAt(width + 0.5f)
            ), true, false, null);

            // After the drop, the track that held the mark is redrawn. A main music mark disables
            // the main music track outright; the other music types and the sticker types recompute
            // the relevant flag at the mark's start.
            if (null != mark) {
                if (mark instanceof MusicMark) {
                    MusicMark musicMark = (MusicMark) mark;
                    if (musicMark.getMusicType() == 0) {
                        if (musicPanel != null) {
                            musicPanel.refreshMainMusicMarks();
                            musicPanel.setMainMusicTrackEnabled(false);
                        }
                    } else if (musicMark.getMusicType() == 1) {
                        if (musicPanel != null) {
                            musicPanel.refreshMusicMarks();
                            musicPanel.setMainMusicTrackEnabled(!MusicMarkManager.isPositionFree(musicMark.getStart()));
                        }
                    } else {
                        if (musicPanel != null) {
                            musicPanel.refreshRecordMarks();
                            musicPanel.setMainMusicTrackEnabled(!MusicMarkManager.isPositionFree(musicMark.getStart()));
                        }
                    }

                    Observable.create(new OnSubscribe<Object>() {
                        @Override
                        public void call(ResultSubscriber<? super Object> subscriber) {
                            subscriber.onCompleted();
                        }
                    }).
                            subscribeOn(Schedulers.newThread()).
                            subscribe();
                } else if (mark instanceof MovieSubtitleMark) {
                    if (stickerPanel == null) {
                        return;
                    }
                    stickerPanel.refreshMovieMarks();
                    stickerPanel.setFirstTrackEnabled(false);
                } else {
                    if (mark instanceof StickerSubtitleMark) {
                        if (stickerPanel != null) {
                            stickerPanel.refreshStickerMarks();
                            stickerPanel.setFirstTrackEnabled(!ClipManager.isPositionFree(mark.getStart()));
                        }
                    } else if (mark instanceof StaticStickerMark) {
                        if (stickerPanel != null) {
                            stickerPanel.refreshStaticMarks();
                            stickerPanel.setFirstTrackEnabled(!ClipManager.isPositionFree(mark.getStart()));
                        }
                    }
                }
            }
        }
    }

    /**
     * position is a player position; times ten gives timeline units, so 1.25 becomes 12.5, scale
     * 12, percent 0.5. Both panels scroll there, but no seek is made, and overlays are redrawn
     * only when the sticker panel exists.
     */
    @Override
    public final void onSeekBarDragged(float position) {
        float var = position * 10;
        final int scale = (int) var;
        final float percent = var - scale;
        new StringBuilder("onProgressChangedByUserTouch, scale: ").append(scale).append(", offset: ").append(percent).append(", position: ").append(position);

        stickerPanel = panelManager.secondaryPanel;
        if (stickerPanel != null) {
            stickerPanel.onScroll(scale, percent);
        }

        if (musicPanel != null) {
            musicPanel.scrollTracksTo(scale, percent);
        }
        if (timelinePlayer != null) {
            timelinePlayer.onSubtitleSelected(ClipManager.markAt(var), false);

            if (musicPanel != null) {
                musicPanel.setMainMusicTrackEnabled(!MusicMarkManager.isPositionFree(var));
                musicPanel.setMusicTrackEnabled(!MusicTimeline.isNearEnd(var));
                musicPanel.setRecordTrackEnabled(!RecordTimelineManager.isPositionFree(var));
            }
            if (stickerPanel != null) {
                stickerPanel.setFirstTrackEnabled(!ClipManager.isPositionFree(var));
                stickerPanel.setSecondTrackEnabled(!SubtitleTimeline.isNearEnd(var));
                stickerPanel.setThirdTrackEnabled(!VideoTimeline.isNearEnd(var));

                timelinePlayer.onMarksAdded(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(var), VideoTimeline.findMarksAt(var)));
            }
        }
    }

    /**
     * Does the same work as onSeekBarDragged, but first re-reads both panels from the pager, so
     * the music panel updates even if no earlier callback had set it.
     */
    @Override
    public final void onSeekBarReleased(float position) {
        // Same conversion as onSeekBarDragged: position times 10, then whole part and fraction.
        float var = position * 10;
        final int scale = (int) var;
        final float percent = var - scale;
        new StringBuilder("onStopTrackingTouch, scale: ").append(scale).append(", offset: ").append(percent).append(", position: ").append(position);

        stickerPanel = panelManager.secondaryPanel;
        musicPanel = panelManager.primaryPanel;

        if (stickerPanel != null) {
            stickerPanel.onScroll(scale, percent);
        }

        if (musicPanel != null) {
            musicPanel.scrollTracksTo(scale, percent);
        }

        if (timelinePlayer != null) {
            timelinePlayer.onSubtitleSelected(ClipManager.markAt(var), false);

            if (musicPanel != null) {
                musicPanel.setMainMusicTrackEnabled(!MusicMarkManager.isPositionFree(var));
                musicPanel.setMusicTrackEnabled(!MusicTimeline.isNearEnd(var));
                musicPanel.setRecordTrackEnabled(!RecordTimelineManager.isPositionFree(var));
            }
            if (stickerPanel != null) {
                stickerPanel.setFirstTrackEnabled(!ClipManager.isPositionFree(var));
                stickerPanel.setSecondTrackEnabled(!SubtitleTimeline.isNearEnd(var));
                stickerPanel.setThirdTrackEnabled(!VideoTimeline.isNearEnd(var));

                timelinePlayer.onMarksAdded(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(var), VideoTimeline.findMarksAt(var)));
            }
        }
    }

    /**
     * Follows playback: both panels scroll, overlays are redrawn with selection, and the track
     * flags update at the new position. The flags are set outside the timelinePlayer check, so
     * they still change after onDestroy has cleared the presenter.
     */
    @Override
    public final void onPlayPositionChanged(float position) {
        // Same conversion as onSeekBarDragged: position times 10, then whole part and fraction.
        float var = position * 10;
        final int scale = (int) var;
        final float percent = var - scale;
        new StringBuilder("onPlayProgress, scale: ").append(scale).append(", offset: ").append(percent).append(", position: ").append(position);

        stickerPanel = panelManager.secondaryPanel;
        musicPanel = panelManager.primaryPanel;

        if (stickerPanel != null) {
            stickerPanel.onScroll(scale, percent);
        }
        if (musicPanel != null) {
            musicPanel.scrollTracksTo(scale, percent);
        }

        if (timelinePlayer != null) {
            timelinePlayer.onSubtitleSelected(ClipManager.markAt(var), false);
            List<Mark> marks = NetworkUtils.mergeMarks(
                    SubtitleTimeline.findMarksAt(var),
                    VideoTimeline.findMarksAt(var)
            );
            timelinePlayer.onMarksAddedWithSelection(marks, true, false, null);
        }

        if (musicPanel != null) {
            musicPanel.setMainMusicTrackEnabled(!MusicMarkManager.isPositionFree(var));
            musicPanel.setMusicTrackEnabled(!MusicTimeline.isNearEnd(var));
            musicPanel.setRecordTrackEnabled(!RecordTimelineManager.isPositionFree(var));
        }
        if (stickerPanel != null) {
            stickerPanel.setFirstTrackEnabled(!ClipManager.isPositionFree(var));
            stickerPanel.setSecondTrackEnabled(!SubtitleTimeline.isNearEnd(var));
            stickerPanel.setThirdTrackEnabled(!VideoTimeline.isNearEnd(var));
        }
    }

    /**
     * On pause, overlays are redrawn at the corrected play progress rather than the last reported
     * position.
     */
    @Override
    public final void onPlayPaused() {
        if (timelinePlayer != null) {
            float currentPlayCorrectionProgressStart = VideoEditManager.getCurrentPlayCorrectionProgress();
            timelinePlayer.onMarksAdded(NetworkUtils.mergeMarks(
                    SubtitleTimeline.findMarksAt(currentPlayCorrectionProgressStart),
                    VideoTimeline.findMarksAt(currentPlayCorrectionProgressStart)));
        }
    }

    @Override
    public final void onProgress(float startOffset, ClipPlayer player) {
        // One-shot skip: setRecording(true) clears this flag, so the first progress callback
        // after playback starts is dropped and the flag is set back to true.
        if (!ignoreProgress) {
            ignoreProgress = true;
            return;
        }
        // The player is seeked to the reported offset with second argument 1, then panels,
        // overlays and track flags follow startOffset times ten; for example, 0.84 gives 8.4,
        // scale 8, percent about 0.4.
        player.seekTo(startOffset, 1);

        float progress = startOffset * 10;
        final int scale = (int) progress;
        final float percent = progress - scale;
        new StringBuilder("onPlayProgress, scale: ").append(scale).append(", offset: ").append(percent).append(", startOffset: ").append(startOffset);

        stickerPanel = panelManager.secondaryPanel;
        musicPanel = panelManager.primaryPanel;

        if (stickerPanel != null) {
            stickerPanel.onScroll(scale, percent);
        }
        if (musicPanel != null) {
            musicPanel.scrollTracksTo(scale, percent);
        }

        if (timelinePlayer != null) {
            timelinePlayer.onSubtitleSelected(ClipManager.markAt(progress), false);
            timelinePlayer.onMarksAdded(NetworkUtils.mergeMarks(
                    SubtitleTimeline.findMarksAt(progress),
                    VideoTimeline.findMarksAt(progress)));
        }

        if (musicPanel != null) {
            musicPanel.setMainMusicTrackEnabled(!MusicMarkManager.isPositionFree(progress));
            musicPanel.setMusicTrackEnabled(!MusicTimeline.isNearEnd(progress));
            musicPanel.setRecordTrackEnabled(!RecordTimelineManager.isPositionFree(progress));
        }
        if (stickerPanel != null) {
            stickerPanel.setFirstTrackEnabled(!ClipManager.isPositionFree(progress));
            stickerPanel.setSecondTrackEnabled(!SubtitleTimeline.isNearEnd(progress));
            stickerPanel.setThirdTrackEnabled(!VideoTimeline.isNearEnd(progress));
        }
    }

    /**
     * Also performs the one-time draft restore. On the first call with a draft, each non-null mark
     * list in its project info is loaded into its manager, and draft is cleared so later
     * completions skip this step. Both panels are then rebuilt and scrolled to the current
     * position, playback is paused, and overlays and track flags are refreshed.
     */
    @Override
    public final void onCompletion() {
        super.onCompletion();

        stickerPanel = panelManager.secondaryPanel;
        musicPanel = panelManager.primaryPanel;

        if (draft != null) {    // 如果草稿不为空则恢复草稿中的各类标记
            SubtitleTimeline.clearMarks();
            VideoTimeline.clearMarks();
            // The draft's project info is parsed again here. sRatio is set before the null checks
            // below, so parsing must produce a non-null result.
            ProjectInfo projectInfo = ProjectInfo.fromJson(draft.projectInfo);
            ProjectInfo.sRatio = projectInfo.ratio;
            if (projectInfo != null && projectInfo.stickerSubtitleList != null) {
                SubtitleTimeline.setMarks(projectInfo.stickerSubtitleList);
            }
            if (projectInfo != null && projectInfo.backgroundMusicList != null) {
                MusicMarkManager.setMarks(projectInfo.backgroundMusicList);
            }
            if (projectInfo != null && projectInfo.movieSubtitleList != null) {
                ClipManager.setMarks(projectInfo.movieSubtitleList);
            }
            if (projectInfo != null && projectInfo.staticStickerList != null) {
                VideoTimeline.setMarks(projectInfo.staticStickerList);
            }
            if (projectInfo != null && projectInfo.soundEffectList != null) {
                MusicTimeline.setMarks(projectInfo.soundEffectList);
            }
            if (projectInfo != null && projectInfo.recordList != null) {
                RecordTimelineManager.setMarks(projectInfo.recordList);
            }
            draft = null;
            // Without a presenter, the method returns after the restore and skips the panel
            // refresh below.
            if (timelinePlayer == null) {
                return;
            }
            timelinePlayer.onFrameRatioChanged(ProjectInfo.getFrameRatio());
        }

        float progress = VideoEditManager.getCurrentPlayProgress() * 10;
        final int scale = (int) progress;
        final float percent = progress - scale;
        if (musicPanel != null) {
            musicPanel.updateScales();
            musicPanel.refreshMainMusicMarks();
            musicPanel.refreshMusicMarks();
            musicPanel.refreshRecordMarks();

            musicPanel.scrollTracksTo(scale, percent);
        }
        if (stickerPanel != null) {
            stickerPanel.refreshScales();
            stickerPanel.refreshMovieMarks();
            stickerPanel.refreshStickerMarks();
            stickerPanel.refreshStaticMarks();

            stickerPanel.onScroll(scale, percent);
        }

        // Pause, clear the sticker marks, then refresh overlays and track states at the corrected position, and
        // finally store the transition list in the cache.
        if (timelinePlayer != null) {
            timelinePlayer.onPauseRequested();
            timelinePlayer.onClearStickerMarks();
            float currentPlayCorrectionProgressEnd = VideoEditManager.getCurrentPlayCorrectionProgress();
            timelinePlayer.onMarksAdded(NetworkUtils.mergeMarks(
                    SubtitleTimeline.findMarksAt(currentPlayCorrectionProgressEnd),
                    VideoTimeline.findMarksAt(currentPlayCorrectionProgressEnd)));
            timelinePlayer.onSubtitleSelected(
                    ClipManager.markAt(currentPlayCorrectionProgressEnd), false);

            if (musicPanel != null) {
                // Track flags here use getCurrentPlayProgress times ten, while the overlays above
                // use the corrected progress.
                musicPanel.setMainMusicTrackEnabled(!MusicMarkManager.isPositionFree(VideoEditManager.getCurrentPlayProgress() * 10));
                musicPanel.setMusicTrackEnabled(!MusicTimeline.isNearEnd(VideoEditManager.getCurrentPlayProgress() * 10));
                musicPanel.setRecordTrackEnabled(!RecordTimelineManager.isPositionFree(VideoEditManager.getCurrentPlayProgress() * 10));
            }
            if (stickerPanel != null) {
                stickerPanel.setFirstTrackEnabled(!ClipManager.isPositionFree(VideoEditManager.getCurrentPlayProgress() * 10));
                stickerPanel.setSecondTrackEnabled(!SubtitleTimeline.isNearEnd(VideoEditManager.getCurrentPlayProgress() * 10));
                stickerPanel.setThirdTrackEnabled(!VideoTimeline.isNearEnd(VideoEditManager.getCurrentPlayProgress() * 10));
            }
            CacheTranDate.saveCache(ClipEditor.getTransitionList());
        }
    }

    /**
     * Only a sticker subtitle overlay is removed from a timeline, by mark id, before its track is
     * redrawn. For any other non-null mark, only an open edit panel is closed. If panelManager is
     * null, the method returns before closing the panel.
     */
    @Override
    public final void onSubtitleOverlayDeleted(OverlayItem item) {
        Mark mark = item.getMark();
        if (mark != null) {
            if (mark instanceof StickerSubtitleMark) {
                if (panelManager == null) {
                    return;
                }
                // Deleting a sticker subtitle overlay removes that mark by id, then the sticker
                // subtitle track is redrawn.
                SubtitleTimeline.removeMarkById(mark.getId());
                stickerPanel = panelManager.secondaryPanel;
                if (stickerPanel != null) {
                    stickerPanel.refreshStickerMarks();
                }
            }

            // An open edit panel is closed after an overlay is deleted.
            if (panelState == 1) {
                hideEditPanel();
            }
        }
    }

    /**
     * Counterpart for static stickers: the mark is removed from VideoTimeline by id and the static
     * track is redrawn, then an open edit panel is closed. A null mark does nothing.
     */
    @Override
    public final void onStickerOverlayDeleted(OverlayItem item) {
        Mark mark = item.getMark();
        if (mark != null) {
            if (mark instanceof StaticStickerMark) {
                if (panelManager == null) {
                    return;
                }
                VideoTimeline.removeMarkById(mark.getId());
                stickerPanel = panelManager.secondaryPanel;
                if (stickerPanel != null) {
                    stickerPanel.refreshStaticMarks();
                }
            }

            if (panelState == 1) {
                hideEditPanel();
            }
        }
    }

    /**
     * Pauses playback and gives the new mark its end. A music mark ends where the free space after
     * its start runs out in MusicMarkManager; start 30 with 12 units free gives end 42. The music
     * picker then opens with type 0. A movie subtitle is sized from ClipManager the same way, gets
     * the default style and becomes currentMark before the keyboard opens.
     */
    @Override
    public final void onMarkAdded(Mark mark) {
        if (timelinePlayer != null) {
            timelinePlayer.onPauseRequested();
            if (mark instanceof MusicMark) {
                mark.setEnd(MusicMarkManager.freeSpaceAfter(mark.getStart()) + mark.getStart());

                MusicSelectParam.setSelectMusicType(0);
                musicPanel.openMusicSelect((MusicMark) mark);
            } else if (mark instanceof MovieSubtitleMark) {
                mark.setEnd(ClipManager.freeSpaceAfter(mark.getStart()) + mark.getStart());
                ((MovieSubtitleMark) mark).setTextStyle(subtitleStyle);
                this.currentMark = mark;
                popupPanel.showPanel();
            }
        }
    }

    /**
     * A sticker subtitle opens a StickerPickerFragment for that mark (created with argument 2) in
     * the panel container, sets panelState to 1 and slides the toolbar up by its own height over
     * 200 ms. A music mark is sized to the free space in MusicTimeline, written back, and the
     * music picker opens with type 1.
     */
    @Override
    public final void onMarkRemoved(Mark mark) {
        if (timelinePlayer != null) {
            timelinePlayer.onPauseRequested();

            if (mark instanceof StickerSubtitleMark) {
                fragmentContainer.setVisibility(View.VISIBLE);
                // Consumes every touch on the container, so touches do not reach the views
                // underneath while the picker is open.
                fragmentContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                FragmentManager manager = getSupportFragmentManager();
                markEditFragment = StickerPickerFragment.newInstance(mark, 2);
                markEditFragment.listener = this;

                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.add(R.id.panel_fragment_container, markEditFragment);
                transaction.commit();
                panelState = 1;
                getToolbarView().animate().translationYBy(-getToolbarView().getHeight()).
                        setInterpolator(new AccelerateDecelerateInterpolator()).
                        setDuration(200L).
                        start();

                if (timelinePlayer != null) {
                    timelinePlayer.onSubtitleSelected(ClipManager.markAt(mark.getStart()), false);
                }
            } else if (mark instanceof MusicMark) {
                mark.setEnd(MusicTimeline.freeSpaceAfter(mark.getStart()) + mark.getStart());
                MusicTimeline.updateMark(mark);
                new StringBuilder("Add sound effect mark: ").append(mark);
                MusicSelectParam.setSelectMusicType(1);
                musicPanel.openMusicSelect((MusicMark) mark);
            }
        }
    }

    /**
     * A music mark starts recording in the music panel. Any other mark opens the picker with
     * argument 1, as onMarkRemoved does, except that no touch-consuming listener is set on the
     * container.
     */
    @Override
    public final void onMarkChanged(Mark mark) {
        if (timelinePlayer != null) {
            timelinePlayer.onPauseRequested();

            if (mark instanceof MusicMark) {
                musicPanel.startRecord((MusicMark) mark);
            } else {
                fragmentContainer.setVisibility(View.VISIBLE);
                FragmentManager manager = getSupportFragmentManager();
                markEditFragment = StickerPickerFragment.newInstance(mark, 1);
                markEditFragment.listener = this;

                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.add(R.id.panel_fragment_container, markEditFragment);
                transaction.commit();
                panelState = 1;
                getToolbarView().animate().translationYBy(-getToolbarView().getHeight()).
                        setInterpolator(new AccelerateDecelerateInterpolator()).
                        setDuration(200L).
                        start();

                if (timelinePlayer != null) {
                    timelinePlayer.onSubtitleSelected(ClipManager.markAt(mark.getStart()), false);
                }
            }
        }
    }

    //隐藏编辑面板
    public final void hideEditPanel() {
        // Works when markEditFragment is null too: then only the container, panelState and toolbar
        // are reset.
        FragmentManager manager = getSupportFragmentManager();
        if (markEditFragment != null) {

            manager.beginTransaction()
                    .remove(markEditFragment)
                    .commit();
        }
        if (markEditFragment != null) {
            markEditFragment = null;
        }
        fragmentContainer.setVisibility(View.GONE);
        panelState = 0;

        // Moves the toolbar down by the absolute value of its window y. If it sits at -144 after
        // the upward slide, it moves down 144 back to the top; at y 0 it does not move.
        int[] nums = new int[2];
        getToolbarView().getLocationInWindow(nums);
        getToolbarView().animate().translationYBy(Math.abs(nums[1])).
                setInterpolator(new AccelerateDecelerateInterpolator()).
                setDuration(200L).
                start();

        updateSystemUi();
    }

    /**
     * When the timeline starts, all three sticker tracks are redrawn from their managers.
     */
    @Override
    public final void onTimelineStarted() {
        stickerPanel = panelManager.secondaryPanel;
        if (stickerPanel != null) {
            stickerPanel.refreshMovieMarks();
            stickerPanel.refreshStickerMarks();
            stickerPanel.refreshStaticMarks();
        }
    }

    /**
     * When the timeline is shown, the main music, music and record tracks are redrawn.
     */
    @Override
    public final void onTimelineShown() {
        musicPanel = panelManager.primaryPanel;
        if (musicPanel != null) {
            musicPanel.refreshMainMusicMarks();
            musicPanel.refreshMusicMarks();
            musicPanel.refreshRecordMarks();
        }
    }

    @Override
    public final void onOverlayChanged(OverlayItem item) {
    }

    /**
     * Removes the player callback and empties the shared sticker cache. timelinePlayer is set to
     * null, so callbacks arriving afterwards skip their presenter work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoEditManager.clearPlayCallback();
        StickersCache.getInstance().clear();
        if (timelinePlayer != null) {
            timelinePlayer = null;
        }
    }

    /**
     * A single tap toggles the view's selection, then redraws the overlays at the corrected play
     * progress.
     */
    @Override
    public void onSingleTapMovieSubtitle(SubtitleView subtitleView) {
        if (subtitleView != null) {
            subtitleView.setSelected(!subtitleView.isSelected());

            if (timelinePlayer != null) {
                float currentPlayProgressStart = VideoEditManager.getCurrentPlayCorrectionProgress();
                timelinePlayer.onMarksAddedWithSelection(NetworkUtils.mergeMarks(
                        SubtitleTimeline.findMarksAt(currentPlayProgressStart),
                        VideoTimeline.findMarksAt(currentPlayProgressStart)
                ), true, false, null);
            }
        }
    }

    /**
     * A double tap selects the view and opens the keyboard with the subtitle's text, placing the
     * cursor at the end (a 5-character text puts it at 5). The view's mark must be a
     * MovieSubtitleMark or null; null leaves the panel closed.
     */
    @Override
    public void onDoubleTapMovieSubtitle(SubtitleView subtitleView) {
        if (subtitleView != null) {
            subtitleView.setSelected(true);
            Mark mark = subtitleView.getMark();
            MovieSubtitleMark subtitleMark = (MovieSubtitleMark) mark;
            if (subtitleMark != null) {
                currentMark = subtitleMark;
                inputLayout.editText.setText(subtitleMark.getText());
                int length = subtitleMark.getText().length();
                inputLayout.editText.setSelection(length);

                popupPanel.showPanel();
            }
        }
    }

    /**
     * Hands the deleted mark to ClipManager.addMark, detaches it from the view and redraws the
     * movie track. The track flag is checked at the corrected play position capped at the mark's
     * end; for example, progress 50 with a mark ending at 40 checks 40.
     */
    @Override
    public void onDeleteMovieSubtitle(SubtitleView subtitleView) {
        if (subtitleView != null) {
            Mark mark = subtitleView.getMark();
            if (mark != null) {
                ClipManager.addMark(mark);
                subtitleView.setMark(null);
                if (stickerPanel != null) {
                    stickerPanel.refreshMovieMarks();
                    float currentPlayProgress = VideoEditManager.getCurrentPlayCorrectionProgress();
                    currentPlayProgress = Math.min(mark.getEnd(), currentPlayProgress);
                    stickerPanel.setFirstTrackEnabled(!ClipManager.isPositionFree(currentPlayProgress));
                }
                new StringBuilder("onDelete, Movie subtitle list: ").append(ClipManager.getMarks());
            }
        }
    }

    /**
     * Closes any open picker, then edits a copy of the selected sticker subtitle. The copy becomes
     * currentMark, its text fills the input with the cursor at the end, and the keyboard opens.
     * The timeline keeps the original until the keyboard-closed listener writes a copy back with
     * updateMark.
     */
    @Override
    public final void onStickerSelected(OverlayItem item) {
        if (panelState == 1) {
            hideEditPanel();
        }
        StickerSubtitleMark clone = (StickerSubtitleMark) item.getMark().copy();
        this.currentMark = clone;
        inputLayout.editText.setText(clone.getText());
        int Position = clone.getText().length();
        inputLayout.editText.setSelection(Position);

        popupPanel.showPanel();
    }

    /**
     * Tapping an overlay only re-shows the movie subtitle at the corrected play progress,
     * unselected; no seek is made.
     */
    @Override
    public final void onMarkTapped(OverlayItem item) {
        if (item != null && item.getMark() != null) {
            if (timelinePlayer != null) {
                float currentPlayProgressEnd = VideoEditManager.getCurrentPlayCorrectionProgress();
                timelinePlayer.onSubtitleSelected(ClipManager.markAt(currentPlayProgressEnd), false);
            }
        }
    }

    /**
     * Once the picker's view is ready, it loads its stickers; with no picker open, nothing
     * happens.
     */
    @Override
    public final void onReady() {
        if (markEditFragment != null) {
            markEditFragment.loadStickers();
        }
    }

    /**
     * Locking clears ignoreProgress, so the first progress callback is skipped, and starts
     * playback. Unlocking pauses and sets ignoreProgress back to true after 200 ms, so a progress
     * callback within that window is also skipped once.
     */
    @Override
    public final void setRecording(boolean isLocked) {
        touchLocked = isLocked;
        if (isLocked) {
            ignoreProgress = false;
            timelinePlayer.onPlayRequested();
        } else {
            timelinePlayer.onPauseRequested();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ignoreProgress = true;
                }
            }, 200);
        }
    }

    /**
     * Sets only the touch lock; playback and ignoreProgress are left as they are.
     */
    @Override
    public final void setRecordMode(boolean locked) {
        touchLocked = locked;
    }

    /**
     * A recording still running under the touch lock is stopped when the activity pauses; onResume
     * then clears the lock.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (touchLocked) {
            musicPanel.stopRecording();
        }
    }
}
