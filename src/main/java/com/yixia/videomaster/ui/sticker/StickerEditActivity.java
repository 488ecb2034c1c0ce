/*
 * Edits one subtitle or sticker mark, found by the id passed in the intent, over a video preview
 * with a text input panel. onCreate decides the mode, snapshots the marks of SubtitleTimeline,
 * VideoTimeline and ClipManager, and wires a MovieEditFragment (through an EditPresenter) and a
 * MarkAdjustFragment, with this activity as their listener. Player, seek bar and timeline
 * callbacks turn a position into a timeline time (position × 10) and ask the presenter to render
 * the marks found at that time. The input panel's confirm button writes the sanitized text into
 * the selected mark's store and re-renders. The back paths write the snapshots back into the three
 * stores, while the exit-confirm path finishes without doing so.
 */
package com.yixia.videomaster.ui.sticker;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.data.sticker.StaticStickerMark;
import com.yixia.videomaster.data.sticker.StickerMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;
import com.yixia.videomaster.widget.InputLayout;
import com.yixia.videomaster.widget.keyboard.PopupPanel;
import com.yixia.videomaster.widget.subtitle.OnEditSubtitleListener;
import com.yixia.videomaster.widget.subtitle.SubtitleView;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.BackListener;
import unnamed.ClipManager;
import unnamed.ClipPlayer;
import unnamed.CompletionListener;
import unnamed.DensityUtils;
import unnamed.EditPresenter;
import unnamed.EditPresenterImpl;
import unnamed.PlayerPanelListener;
import unnamed.ExitConfirmCallback;
import unnamed.FragmentUtils;
import unnamed.MarkAdjustFragment;
import unnamed.OverlayChangeListener;
import unnamed.MarkTapListener;
import unnamed.MovieEditFragment;
import unnamed.OnMarkDragListener;
import unnamed.OnMarkSelectedListener;
import unnamed.OnUserScrollListener;
import unnamed.OverlayItem;
import unnamed.PanelListener;
import unnamed.PopAnimActivity;
import unnamed.KeyboardVisibilityListener;
import unnamed.PlayerProgressListener;
import unnamed.NetworkUtils;
import unnamed.StickerSelectListener;
import unnamed.SubtitleTimeline;
import unnamed.TextSanitizer;
import unnamed.TextOverlayItem;
import unnamed.OverlayDeleteListener;
import unnamed.VideoTimeline;
import unnamed.ViewBounds;

/**
 * Registers itself as every listener the two fragments expose, so all player, timeline, overlay
 * and subtitle events of this screen come through these overrides.
 */
public class StickerEditActivity extends PopAnimActivity implements StickerSelectListener, MarkTapListener,
        OverlayDeleteListener, OverlayChangeListener, OnUserScrollListener, OnMarkDragListener,
    PlayerProgressListener, CompletionListener, PlayerPanelListener, OnEditSubtitleListener {

    private static final String TAG = StickerEditActivity.class.getSimpleName();
    /**
     * Serves both as the intent extra key and as the saved-state key, so onCreate reads the id
     * from the same name on a fresh start and on restore.
     */
    private static final String EXTRA_MARK_ID = "mark_id";

    /**
     * Carries only the mark id; whether the screen edits a subtitle or a sticker is worked out in
     * onCreate from which timeline holds that id.
     */
    public static Intent createIntent(Context context, String markId) {
        Intent intent = new Intent(context, StickerEditActivity.class);
        intent.putExtra(EXTRA_MARK_ID, markId);
        return intent;
    }

    /**
     * Built in onCreate from the MovieEditFragment; every use is null-checked because callbacks
     * may arrive before it exists.
     */
    EditPresenter playerController;

    /** 键盘整体布局 **/
    PopupPanel popupPanel;
    /** 键盘inputLayout **/

    InputLayout inputLayout;
    /** 视频布局 **/

    View bottomView;
    //多次进入编辑字幕页面，都获取当前操作字幕的mark
    private StickerSubtitleMark subtitleMark;
    //多次进入编辑贴纸页面，都获取当前操作贴纸的mark
    private StaticStickerMark stickerMark;
    //当前选中的字幕mark
    Mark selectedMark;
    /**
     * editMode holds one of these two values, or -1 until onCreate sets it.
     */
    private static final int EDIT_SUBTITLE = 1003;
    private static final int EDIT_STICKER = 1006;
    /**
     * Kept so onSaveInstanceState can store it and the marks can be looked up again after
     * recreation.
     */
    private String markId;
    //当前操作的字幕内容
    String text;

    //编辑字幕之前的全局字幕
    ArrayList<Mark> subtitleMarks = new ArrayList<Mark>();
    //编辑贴纸之前的全局贴纸
    ArrayList<Mark> stickerMarks = new ArrayList<Mark>();
    //字幕影院之前的全局字幕
    ArrayList<Mark> movieSubtitleMarks = new ArrayList<Mark>();

    //判断进入字幕或者贴纸时不同的交互
    private int editMode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_edit);

        setTitleIcon(R.drawable.img_title_logo);
        setToolbarFlags(1008);
        setNavigationIcon(R.drawable.tt_back_normal);

        setTitle(getString(R.string.atyse_title));

        initToolbar();
        // Confirming exit stops appointed playback, destroys the renderer and finishes without
        // writing the snapshots back, so the edits made here stay in the timelines.
        setExitConfirmCallback(new ExitConfirmCallback() {
            @Override
            public void onConfirm() {
                VideoEditParam.setIsAppointPlay(false);
                VideoEditManager.renderDestroy();
                finish();
            }
        });

        // On a fresh start the mode is subtitle if the subtitle timeline holds the id, otherwise
        // sticker. On restore the mode is read back and the two marks are looked up again.
        if (savedInstanceState == null) {
            markId = getIntent().getStringExtra(EXTRA_MARK_ID);
            subtitleMark = (StickerSubtitleMark) SubtitleTimeline.findMark(markId);
            stickerMark = (StaticStickerMark) VideoTimeline.findMark(markId);

            // If both timelines returned a mark for the id, subtitle mode wins.
            if (subtitleMark != null) {
                editMode = EDIT_SUBTITLE;
            } else {
                editMode = EDIT_STICKER;
            }
        } else {
            markId = savedInstanceState.getString(EXTRA_MARK_ID);
            // A missing key falls back to -1, which matches neither mode, so onCompletion would
            // then seek nowhere.
            editMode = savedInstanceState.getInt("edit_mode", -1);
            subtitleMark = (StickerSubtitleMark) SubtitleTimeline.findMark(markId);
            stickerMark = (StaticStickerMark) VideoTimeline.findMark(markId);
        }
        // Snapshots are built from each live mark's copy() so the back handlers can hand the lists
        // back to the three stores later.
        subtitleMarks.clear();
        for (Mark subtitleMark : SubtitleTimeline.getMarks()) {
            subtitleMarks.add(subtitleMark.copy());
        }
        stickerMarks.clear();
        for (Mark mark : VideoTimeline.getMarks()) {
            stickerMarks.add(mark.copy());
        }
        movieSubtitleMarks.clear();
        for (Mark movieSubtitleMark : ClipManager.getMarks()) {
            movieSubtitleMarks.add(movieSubtitleMark.copy());
        }
        // On recreation they come from the saved state, as the live timelines may already hold
        // edits made here.
        if (savedInstanceState != null) {
            subtitleMarks = savedInstanceState.getParcelableArrayList("subtitle_marks");
            stickerMarks = savedInstanceState.getParcelableArrayList("sticker_marks");
            movieSubtitleMarks = savedInstanceState.getParcelableArrayList("movie_subtitle_marks");
        }
        // With neither mark found there is nothing to edit; finish() does not return from
        // onCreate, so the view and fragment setup below still runs.
        if (subtitleMark == null && stickerMark == null) {
            VideoEditParam.setIsAppointPlay(false);
            VideoEditManager.renderDestroy();
            finish();
        }

        popupPanel = (PopupPanel) findViewById(R.id.popup_layout);
        inputLayout = popupPanel.inputLayout;
        // This container is what the keyboard listener slides down and back as the input panel
        // opens and closes.
        bottomView = findViewById(R.id.movie_edit_fragment);
        // Only the confirm button commits typed text; tapping outside the input instead discards
        // it in dispatchTouchEvent.
        inputLayout.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                popupPanel.hidePanel();
                //获取到字幕或贴纸内容
                text = inputLayout.editText.getText().toString();
                text = TextSanitizer.sanitize(text);
                // Only the two subtitle kinds take text; for any other selected mark the handler
                // just clears the input field.
                if (selectedMark instanceof StickerSubtitleMark) {
                    StickerSubtitleMark subtitleMark = (StickerSubtitleMark) selectedMark;
                    subtitleMark.setText(text);
                    selectedMark.setTitle(text);
                    // selectedMark is a copy made in onStickerSelected, so the change reaches the
                    // timeline only through this update call.
                    SubtitleTimeline.updateMark(selectedMark);
                    if (markSelectedListener != null) {
                        markSelectedListener.onMarkSelected(selectedMark);
                    }
                    if (playerController != null) {
                        // Clear the sticker marks, then re-add every subtitle and sticker mark at the edited mark's
                        // start. The renderer then shows the new text with that mark selected.
                        playerController.onClearStickerMarks();
                        float seekOffset = selectedMark.getStart();//当前选中mark的start
                        //静态贴纸、字幕、动画贴纸
                        List<Mark> renderMarks = NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(seekOffset), VideoTimeline.findMarksAt(seekOffset));
                        playerController.onMarksAddedWithSelection(renderMarks, true, true, selectedMark);
                    }
                } else if (selectedMark instanceof MovieSubtitleMark) {
                    MovieSubtitleMark movieSubtitleMark = (MovieSubtitleMark) selectedMark;
                    movieSubtitleMark.setText(text);
                    selectedMark.setTitle(text);
                    selectedMark.setSelected(true);
                    // Film-style subtitles live in ClipManager rather than the subtitle timeline,
                    // so they are replaced there and shown selected directly instead of going
                    // through the clear-and-re-add path.
                    ClipManager.replaceMark(selectedMark);
                    if (playerController != null) {
                        playerController.onSubtitleSelected(selectedMark, true);
                    }
                }

                //清空字幕内容
                inputLayout.editText.setText("");
            }
        });
        // When the system keyboard closes, the panel is hidden too if it is still up, so the two
        // never stay out of step.
        popupPanel.panelListener = new PanelListener() {
            @Override
            public void onKeyboardClosed() {
                if (!popupPanel.isPanelHidden()) {
                    popupPanel.hidePanel();
                }
                updateSystemUi();
            }
        };

        popupPanel.setVisibilityListener(new KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(int status, final float translationY) {
                if (status == View.VISIBLE) {
                    // The shift happens only from the rest position, so a second VISIBLE report
                    // cannot push the view further; e.g. if dpToPx(144) returns 432 and the panel
                    // reports translationY 100, the view moves down by 332 while the toolbar
                    // slides up by its own height.
                    if (bottomView.getTranslationY() == 0) {
                        float translationBy = DensityUtils.dpToPx(144.0F) - translationY;
                        bottomView
                                .animate()
                                .translationYBy(translationBy)
                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                .setDuration(200L)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        getToolbarView().animate()
                                                .translationYBy(-getToolbarView().getHeight())
                                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                                .setDuration(200L)
                                                .start();
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                })
                                .start();
                    }
                } else {
                    // Moving by the negative of the current offset always lands back at 0; e.g. an
                    // offset of 332 becomes a move of -332, and the toolbar likewise returns to
                    // its own zero translation.
                    float translationBy = -bottomView.getTranslationY();
                    bottomView
                            .animate()
                            .translationYBy(translationBy)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .setDuration(200L)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    getToolbarView().animate()
                                            .translationYBy(-getToolbarView().getTranslationY())
                                            .setInterpolator(new AccelerateDecelerateInterpolator())
                                            .setDuration(200L)
                                            .start();
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            })
                            .start();
                }
            }
        });

        updateSystemUi();

        // After recreation the fragment manager already holds the fragment, so it is reused
        // instead of adding a second one.
        MovieEditFragment movieEditFragment = (MovieEditFragment) getSupportFragmentManager().findFragmentById(R.id.movie_edit_fragment);
        if (movieEditFragment == null) {
            movieEditFragment = MovieEditFragment.newInstance();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("layout_resource_id", R.layout.timeline_overlay_bar_grid);
        movieEditFragment.setArguments(bundle);
        // Listener fields are set on every onCreate because a reused fragment still points at
        // nothing in this new activity instance.
        movieEditFragment.trackListener = this;
        movieEditFragment.markTapListener = this;
        movieEditFragment.overlayChangeListener = this;
        movieEditFragment.subtitleListener = this;
        movieEditFragment.stickerSelectListener = this;
        playerController = EditPresenterImpl.create(movieEditFragment);
        // Adding only when not yet added avoids a duplicate transaction for a restored fragment.
        if (!movieEditFragment.isAdded()) {
            FragmentUtils.addFragment(getSupportFragmentManager(), movieEditFragment, R.id.movie_edit_fragment);
        }

        // Same reuse-or-create pattern as the movie fragment; its scroll and drag callbacks land
        // in onUserScrolled, onMarkStart and onMarkEnd.
        MarkAdjustFragment markAdjustFragment = (MarkAdjustFragment) getSupportFragmentManager().findFragmentById(R.id.edit_mark_fragment);
        if (markAdjustFragment == null) {
            markAdjustFragment = MarkAdjustFragment.newInstance();
        }
        markAdjustFragment.userScrollListener = this;
        markAdjustFragment.timelineCallback = this;
        if (!markAdjustFragment.isAdded()) {
            FragmentUtils.addFragment(getSupportFragmentManager(), markAdjustFragment, R.id.edit_mark_fragment);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // The toolbar back action puts the snapshots taken in onCreate back into all three stores
        // before finishing, dropping any edits made on this screen.
        setBackListener(new BackListener() {
            @Override
            public void onBack() {
                VideoEditParam.setIsAppointPlay(false);
                VideoEditManager.renderDestroy();
                SubtitleTimeline.setMarks(subtitleMarks);
                VideoTimeline.setMarks(stickerMarks);
                ClipManager.setMarks(movieSubtitleMarks);
                finish();
            }
        });

        updateSystemUi();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The snapshots are written back after super.onBackPressed(), so the hardware back key
        // also leaves the timelines as they were on entry.
        SubtitleTimeline.setMarks(subtitleMarks);
        VideoTimeline.setMarks(stickerMarks);
        ClipManager.setMarks(movieSubtitleMarks);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerController != null) {
            // Passing null clears the single-mark limit that onCompletion set on the presenter.
            playerController.onLimitMarkChanged(null);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        updateSystemUi();
        // While the soft keyboard shows, the panel gets each key event first; in both branches the
        // event still goes to the normal dispatch.
        if (ActivityUtils.isSoftInputShown(this)) {
            popupPanel.handleKeyEvent(event);
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        updateSystemUi();
        boolean consumed;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down event outside the input layout while it is visible hides the panel, drops
                // the typed text and is consumed, so that tap does not reach the views underneath;
                // all other events pass through unchanged.
                if (ViewBounds.isPointInView(ev.getX(), ev.getY(), inputLayout)) {
                    consumed = super.dispatchTouchEvent(ev);
                } else {
                    if (inputLayout.getVisibility() == View.VISIBLE) {
                        popupPanel.hidePanel();
                        inputLayout.editText.setText("");
                        consumed = true;
                    } else {
                        consumed = super.dispatchTouchEvent(ev);
                    }
                }
                break;
            default:
                consumed = super.dispatchTouchEvent(ev);
        }
        return consumed;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_MARK_ID, markId);
        outState.putInt("edit_mode", editMode);
        outState.putString("text", text);
        // The three snapshots are saved so that after recreation back navigation restores the
        // state from before this screen, not the already edited live timelines.
        outState.putParcelableArrayList("subtitle_marks", subtitleMarks);
        outState.putParcelableArrayList("sticker_marks", stickerMarks);
        outState.putParcelableArrayList("movie_subtitle_marks", movieSubtitleMarks);
    }

    /**
     * When playback ends the player is moved back into the edited mark and only that mark's
     * neighbourhood is re-rendered.
     */
    @Override
    public final void onCompletion() {
        super.onCompletion();
        if (playerController != null) {
            float seekOffset = 0.0f;
            if (subtitleMark != null && editMode == EDIT_SUBTITLE) {
                //有可能start是0.0
                seekOffset = subtitleMark.getStart() + 0.5f;
                playerController.onSeek(seekOffset / 10f, 1);
            } else if (stickerMark != null && editMode == EDIT_STICKER) {
                //有可能start是0.0
                seekOffset = stickerMark.getStart() + 0.5f;
                playerController.onSeek(seekOffset / 10f, 1);
            }

            // If neither mode branch matched, seekOffset is still 0 and the marks at the very
            // start are rendered.
            List<Mark> renderMarks = NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(seekOffset), VideoTimeline.findMarksAt(seekOffset));
            playerController.onClearStickerMarks();
            playerController.onMarksAddedWithSelection(renderMarks,
                    true, true, subtitleMark == null ? stickerMark : subtitleMark);
            //显示电影字幕
            Mark clipMark = ClipManager.markAt(seekOffset);
            playerController.onSubtitleSelected(clipMark, false);

            //限制被选中marks
            playerController.onLimitMarkChanged(subtitleMark == null ? stickerMark.getId() : subtitleMark.getId());
            if (markSelectedListener != null) {
                if (subtitleMark != null) {
                    markSelectedListener.onMarkSelected(subtitleMark);
                } else if (stickerMark != null) {
                    markSelectedListener.onMarkSelected(stickerMark);
                }
            }
        }
    }

    @Override
    public final void onSeekBarDragged(float position) {
        // Player positions are a tenth of timeline time; e.g. a drag to 0.35 looks up marks at
        // 3.5.
        float parentDuration = position * 10f;
        if (playerController != null) {
            playerController.onMarksUpdated(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(parentDuration), VideoTimeline.findMarksAt(parentDuration)));
        }
    }

    /**
     * Nothing needs to happen on pause here.
     */
    @Override
    public final void onPlayPaused() {

    }

    @Override
    public final void onSeekBarReleased(float position) {
        // Same scaling as a drag; the marks at the released position replace the rendered set.
        float parentDuration = position * 10f;
        int startId = (int) parentDuration;
        new StringBuilder("onStopTrackingTouch, scale: ").append(startId).append(", offset: ").append(parentDuration - startId)
                .append(", position: ").append(position);
        if (playerController != null) {
            playerController.onMarksUpdated(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(parentDuration), VideoTimeline.findMarksAt(parentDuration)));
        }
    }

    @Override
    public final void onPlayPositionChanged(float position) {
        // Called as playback advances, so the rendered marks follow the play head.
        float parentDuration = position * 10f;
        int startId = (int) parentDuration;
        new StringBuilder("onPlayProgress, scale: ").append(startId).append(", offset: ").append(parentDuration - startId)
                .append(", position: ").append(position);
        if (playerController != null) {
            playerController.onMarksUpdated(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(parentDuration), VideoTimeline.findMarksAt(parentDuration)));
        }
    }

    @Override
    public final void onProgress(float startOffset, ClipPlayer clipPlayer) {
        // The clip player is moved first, then the marks at the matching timeline time are
        // rendered.
        clipPlayer.seekTo(startOffset, 1);
        float parentDuration = startOffset * 10f;
        int startId = (int) parentDuration;
        new StringBuilder("onPlayProgress, scale: ").append(startId).append(", offset: ").append(parentDuration - startId)
                .append(", startOffset: ").append(startOffset);
        if (playerController != null) {
            playerController.onMarksUpdated(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(parentDuration), VideoTimeline.findMarksAt(parentDuration)));
        }
    }

    @Override
    public final void onUserScrolled() {
        // Any manual scroll of the adjust timeline pauses playback so the preview stays on the
        // scrolled frame.
        if (playerController != null) {
            playerController.onPauseRequested();
        }
    }

    @Override
    public final void onMarkStart(Mark mark, int mode) {
        if (playerController != null) {
            float startOffset = mark.getStart();
            // The adjusted mark is passed in as well so it is rendered even if the lookup at that
            // time misses it; the HashSet then removes it if it appears twice, at the cost of list
            // order.
            List<Mark> items = NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(startOffset), VideoTimeline.findMarksAt(startOffset), mark);
            HashSet<Mark> set = new HashSet<Mark>(items);
            // The mode from the timeline is passed through unchanged to the seek.
            playerController.onSeek(startOffset / 10f, mode);
            playerController.onMarksAddedWithSelection(new ArrayList<Mark>(set), true, false, mark);
            //显示电影字幕
            Mark clipMark = ClipManager.markAt(startOffset);
            playerController.onSubtitleSelected(clipMark, false);
        }
    }

    @Override
    public final void onMarkEnd(Mark mark, int mode) {
        if (playerController != null) {
            new StringBuilder("onZipperViewAdjustEnd: ").append(mark.getTitle()).append(" : ").append(mark.getEnd());
            // Same as onMarkStart but anchored at the mark's end, so dragging the end handle
            // previews the last frame it covers.
            float startOffset = mark.getEnd();
            List<Mark> items = NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(startOffset), VideoTimeline.findMarksAt(startOffset), mark);
            HashSet<Mark> set = new HashSet<Mark>(items);
            playerController.onSeek(startOffset / 10f, mode);
            playerController.onMarksAddedWithSelection(new ArrayList<Mark>(set), true, false, mark);
            //显示电影字幕
            Mark clipMark = ClipManager.markAt(startOffset);
            playerController.onSubtitleSelected(clipMark, false);
        }
    }


    /**
     * 更新字幕内容
     */
    private void updateEditText() {
        // With no text loaded the input is left as is.
        if (text == null) {
            return;
        }
        // The default placeholder is shown as an empty field so the user does not have to delete
        // it before typing.
        if (text.equals(getString(R.string.add_text_default))) {
            text = "";
        }
        inputLayout.editText.setText(text);
        // Places the cursor after the last character.
        inputLayout.editText.setSelection(text.length());

    }

    /**
     * 移除对应的字幕mark
     */
    @Override
    public final void onSubtitleOverlayDeleted(OverlayItem item) {
        Mark mark = item.getMark();
        if (mark != null) {
            // The mark is removed by id, and the loaded text and input field are emptied.
            SubtitleTimeline.removeMarkById(mark.getId());
            text = "";
            updateEditText();
            // Deleting the very subtitle this screen was opened for leaves nothing to edit, so the
            // screen finishes and the renderer is torn down.
            if (subtitleMark != null && mark.equals(subtitleMark) && editMode == EDIT_SUBTITLE) {
                finish();
                VideoEditParam.setIsAppointPlay(false);
                VideoEditManager.renderDestroy();
            }
        }
    }

    /**
     * 移除对应的贴纸mark
     */
    @Override
    public final void onStickerOverlayDeleted(OverlayItem item) {
        Mark mark = item.getMark();
        if (mark != null) {
            // Unlike the subtitle case, the input text is left alone; only deleting the sticker
            // this screen edits in sticker mode closes it.
            VideoTimeline.removeMarkById(mark.getId());
            if (stickerMark != null && mark.equals(stickerMark) && editMode == EDIT_STICKER) {
                finish();
                VideoEditParam.setIsAppointPlay(false);
                VideoEditManager.renderDestroy();
            }
        }
    }

    /**
     * Public so another component can subscribe; it is told which mark is selected after a confirm
     * and after playback completes.
     */
    public OnMarkSelectedListener markSelectedListener;

    @Override
    public final void onMarkTapped(OverlayItem item) {
        // Only text overlays load their text; the mark is fetched again from the timeline by id so
        // the input shows the stored text, not the overlay's copy.
        if (item instanceof TextOverlayItem) {
            //获取字幕内容
            subtitleMark = (StickerSubtitleMark) SubtitleTimeline.findMark(item.getMark().getId());
            text = subtitleMark.getText();
            updateEditText();
            if (markSelectedListener != null && item.getMark() == null) {
            }
        }
    }

    @Override
    public final void onOverlayChanged(OverlayItem item) {
        // Changes to other overlays are ignored; only the mark this screen edits (subtitle first,
        // else sticker) reloads its text.
        StickerMark mark = subtitleMark == null ? stickerMark : subtitleMark;
        if (item != null && item.getMark().getId().equals(mark.getId())) {
            if (item instanceof TextOverlayItem) {
                //获取字幕内容
                subtitleMark = (StickerSubtitleMark) SubtitleTimeline.findMark(item.getMark().getId());
                text = subtitleMark.getText();
                updateEditText();
            }
        }
    }

    /**
     * 选中贴纸列表中的某项，回调
     */
    @Override
    public final void onStickerSelected(OverlayItem item) {
        // Two separate copies are taken: selectedMark is what the confirm handler edits and writes
        // back, and subtitleMark becomes the current subtitle without sharing that object.
        StickerSubtitleMark mark = (StickerSubtitleMark) item.getMark().copy();
        selectedMark = mark;

        subtitleMark = (StickerSubtitleMark) mark.copy();

        // The input opens prefilled with the mark's text and the cursor at the end, then the panel
        // is shown for typing.
        inputLayout.editText.setText(mark.getText());
        int length = mark.getText().length();
        inputLayout.editText.setSelection(length);

        popupPanel.showPanel();
    }

    @Override
    public void onSingleTapMovieSubtitle(SubtitleView subtitleView) {
        //取消选中
        if (subtitleView != null) {
            // A single tap only removes the highlight from the tapped film subtitle.
            subtitleView.setSelected(false);
        }
    }

    @Override
    public void onDoubleTapMovieSubtitle(SubtitleView subtitleView) {
    }

    @Override
    public void onDeleteMovieSubtitle(SubtitleView markView) {
        //清空对应的mark
        if (markView != null) {
            Mark mark = markView.getMark();
            if (mark != null) {
                // The view's mark is passed to ClipManager.addMark and then detached from the
                // view, so later taps on that view find no mark.
                ClipManager.addMark(mark);
                markView.setMark(null);
                new StringBuilder("onDelete, Movie subtitle list: ").append(ClipManager.getMarks());
            }
        }
    }
}
