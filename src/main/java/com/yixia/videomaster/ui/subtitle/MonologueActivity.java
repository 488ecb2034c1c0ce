/*
 * Runs the screen for editing the two-part monologue subtitle of one clip in the video project,
 * with a video preview and a bottom editing panel. getCurrentIndex picks the clip from
 * VideoEditParam's position, the isEdit flag and the title setting, and most methods work on that
 * clip. Marks are held in MarkManager by id, and the clip's EditInfo in ProjectInfo lists those
 * ids. saveSubtitle and the style listeners store edited copies of marks, and then
 * previewAtCurrentMark or playVideo asks the playback presenter to redraw. Times are multiplied by
 * 10 before each MarkManager lookup, the same scale createNewMark uses for mark start and end. On
 * exit the screen either restores a snapshot of the EditInfo or renders the clip and returns its
 * VideoEditData.
 */
package com.yixia.videomaster.ui.subtitle;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Layout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xinmei365.fontsdk.bean.Font;
import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditData;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.VideoMonologueParam;
import com.yixia.videomaster.data.drafts.EditInfo;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.sticker.MonologueSubtitleMark;
import com.yixia.videomaster.widget.InputLayout;
import com.yixia.videomaster.widget.keyboard.PopupPanel;
import com.yixia.videomaster.widget.subtitle.MonologueSubtitleTapListener;
import com.yixia.videomaster.widget.subtitlemonologue.MonologueSubtitleFrameLayout;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;
import java.util.UUID;

import rx.schedulers.Schedulers;

import unnamed.AnimatorSelectListener;
import unnamed.BackConfirmDialog;
import unnamed.BaseActivity;
import unnamed.ClipDurationUtils;
import unnamed.Consumer;
import unnamed.RxAction;
import unnamed.DensityUtils;
import unnamed.DurationRangeHelper;
import unnamed.FinishCallback;
import unnamed.FontColorListener;
import unnamed.OnFontSelectedListener;
import unnamed.FontSizeListener;
import unnamed.FragmentUtils;
import unnamed.ActivityUtils;
import unnamed.MainThreadScheduler;
import unnamed.MarkManager;
import unnamed.MonologueHelper;
import unnamed.MonologueMovieFragment;
import unnamed.MonologueStyleFragment;
import unnamed.MonologueVideoFragment;
import unnamed.Observable;
import unnamed.PlaybackPresenter;
import unnamed.PlaybackPresenterFactory;
import unnamed.UserSession;
import unnamed.ScreenUtils;
import unnamed.StyleEditListener;
import unnamed.TextSanitizer;
import unnamed.TimelineRangeListener;
import unnamed.TimelineScrollListener;
import unnamed.TimelineSeekListener;
import unnamed.VideoRange;

public class MonologueActivity extends BaseActivity implements OnFontSelectedListener, FontColorListener, FontSizeListener,
        AnimatorSelectListener, StyleEditListener, MonologueSubtitleTapListener, TimelineScrollListener,
        TimelineSeekListener, TimelineRangeListener {

    /**
     * Extra keys written by createIntent and read in onCreate. When an extra is absent, isEdit
     * falls back to false and position falls back to -1.
     */
    public static String EXTRA_IS_EDIT = "IS_EDIT";
    public static String EXTRA_POSITION = "POSITION";


    /**
     * Hosts the MonologueStyleFragment added in onEditStyle. Its measured height sets how far the
     * bottom panel slides in that method.
     */
    public FrameLayout previewContainer;

    /**
     * The bottom-panel fragment the playback presenter is built from. Its subtitleLayout supplies
     * the final text and heights of both text views when the screen finishes.
     */
    MonologueVideoFragment editFragment;

    public MonologueStyleFragment monologueFragment;
    private LinearLayout controlsLayout;
    /**
     * Created from editFragment in onCreate. Some callers check it for null, but onScroll, onSeek,
     * onAnimatorSelected, onPlayPreview and the panel-hide listener use it directly.
     */
    private PlaybackPresenter playbackController;
    List<MonologueSubtitleMark> monologueMarks;
    /**
     * Input text captured on the last single tap. The panel-hide listener compares the input with
     * it so unchanged text is not saved again. It starts as null, so the first non-empty text
     * always differs.
     */
    String currentText;
    /**
     * The mark being edited. saveSubtitle stores a copy, so later changes to this object reach
     * MarkManager only through another save or through the style listeners, which also update the
     * stored copies.
     */
    MonologueSubtitleMark currentMark;

    public DurationRangeHelper renderController;
    /**
     * Sequence-in time of the current clip, set once in onCreate. Every preview seek starts from
     * it, and it is multiplied by 10 for mark lookups.
     */
    private float clipStart = 0;

    PopupPanel popupPanel;
    MonologueHelper monologueHelper;

    /**
     * Snapshot of the clip's EditInfo taken on entry. In edit mode, handleExit applies it again
     * when the user discards changes.
     */
    EditInfo editInfoCopy;

    InputLayout inputLayout;
    public View bottomPanel;


    /**
     * Builds the launch intent. isEdit chooses between editing an existing monologue and setting
     * up a new one, and position feeds getCurrentIndex's shifting rule.
     */
    public static Intent createIntent(Context context, boolean isEdit, int position) {
        Intent intent = new Intent(context, MonologueActivity.class);
        intent.putExtra(EXTRA_IS_EDIT, isEdit);
        intent.putExtra(EXTRA_POSITION, position);
        return intent;
    }

    /**
     * Both values are read from the intent in onCreate before getCurrentIndex is first called,
     * because getCurrentIndex depends on both.
     */
    public boolean isEdit = false;
    public int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StringBuilder("MonologueSubtitleTimeline.setResultData onCreate   szie=").append(MarkManager.getMarks().size());
        setContentView(R.layout.activity_monologue);

        setNavigationIcon(R.drawable.icon_print_back);
        setToolbarFlags(1008);
        setRightIcon(R.drawable.icon_use_only);
        setTitle(getString(R.string.Monologue_Edit));

        initToolbar();

        this.isEdit = getIntent().getBooleanExtra(EXTRA_IS_EDIT, false);

        monologueHelper = new MonologueHelper(this);

        VideoEditParam.setIsMonologueEdit(isEdit);//是否进入独白编辑

        position = getIntent().getIntExtra(EXTRA_POSITION, -1);
        VideoEditParam.setPositionTag(position);
        // Runs when the toolbar action finishes the screen. It copies the text and heights shown
        // in subtitleLayout into the stored marks, then returns the clip's VideoEditData as the
        // result.
        setFinishCallback(new FinishCallback() {
            @Override
            public void onFinish() {
                final List<String> markIds = ProjectInfo.sEditInfoList.get(getCurrentIndex()).getMonologueIds();
                MonologueSubtitleFrameLayout layout = editFragment.subtitleLayout;
                if (layout != null) {
                    for (String id : markIds) {
                        Mark mark = MarkManager.getMark(id);
                        if (mark != null) {
                            MonologueSubtitleMark monologueMark = (MonologueSubtitleMark) mark;
                            // Sort 0 takes the first text view and sort 1 takes the second. These
                            // stored marks are changed in place rather than copied, and only the
                            // sort-0 branch calls MarkManager.resetMarks for the clip.
                            if (monologueMark.getSortMonologue() == 0) {
                                monologueMark.setLineHeight(layout.firstTextHeight);
                                monologueMark.setLineLength(layout.firstTextHeight);
                                String firstText = layout.firstTextView.getText().toString();
                                monologueMark.setSubText(firstText);
                                MarkManager.resetMarks(getCurrentIndex(), 0);
                            } else if (monologueMark.getSortMonologue() == 1) {
                                monologueMark.setLineHeight(layout.secondTextHeight);
                                monologueMark.setLineLength(layout.secondTextHeight);
                                String secondText = layout.secondTextView.getText().toString();
                                monologueMark.setSubText(secondText);
                            }
                        }
                    }
                }
                new StringBuilder("MonologueSubtitleTimeline.setResultData end szie=").append(MarkManager.getMarks().size()).append("markIds=").append(markIds.size());

                getCurrentIndex();
                Intent intent = getIntent();
                // The result carries EXTRA_MEDIA_EDIT built with the clip's monologue background
                // and uses result code 0. Rendering is torn down before finish.
                int background = ProjectInfo.getEditInfo(getCurrentIndex()).getMonologueBackground();
                intent.putExtra("EXTRA_MEDIA_EDIT", getVideoEditData(background));

                setResult(0, intent);
                VideoEditParam.setIsAppointPlay(false);
                VideoEditManager.renderDestroy();
                finish();
            }
        });

        controlsLayout = (LinearLayout) findViewById(R.id.enhancement_feature_playback_controls);
        previewContainer = (FrameLayout) findViewById(R.id.preview);

        controlsLayout.setOnClickListener(new View.OnClickListener() {//暂停或开始视频
            @Override
            public void onClick(View v) {
                if (playbackController != null) {
                    if (playbackController.isPaused()) {
                        playVideo();
                    } else {
                        // 8 is View.GONE. setControlsVisibility already pauses, so the pause on
                        // the next line runs a second time.
                        setControlsVisibility(8);
                        playbackController.pause();
                    }
                }
            }
        });
        this.renderController = ClipDurationUtils.create();

        popupPanel = (PopupPanel) this.findViewById(R.id.input_container);
        inputLayout = popupPanel.inputLayout;
        bottomPanel = findViewById(R.id.fl_moment_bottom_panel);



        // The send button only hides the panel. The text is saved when the panel-hide callback
        // runs.
        inputLayout.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupPanel.hidePanel();
            }
        });

        popupPanel.inputListener = new InputLayout.OnInputLayoutListener() {
            @Override
            public void onSend(CharSequence text) {
                popupPanel.hidePanel();
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }
        };
        popupPanel.setPanelListener(new PopupPanel.PopupPanelListener() {
            @Override
            public void onSizeChanged(int width, int height) {

            }

            // Nothing happens when the panel shows. When it hides, playback pauses and the preview
            // returns to the fixed point. Non-empty input that differs from currentText is then
            // saved as user text (isDefText false) without starting playback.
            @Override
            public void onVisibilityChanged(boolean isShowing) {
                if (isShowing) {
                    return;
                }
                playbackController.pause();
                previewAtCurrentMark();
                if (!TextUtils.isEmpty(inputLayout.editText.getText())) {
                    if (!inputLayout.editText.getText().toString().equals(currentText)) {
                        saveSubtitle(currentMark, inputLayout.editText.getText().toString(), false, false);
                    }
                }
            }
        });
        updateSystemUi();

        // After the activity is recreated, the fragment already in the container is reused, and a
        // new one is made only when none exists.
        editFragment = (MonologueVideoFragment) getSupportFragmentManager().findFragmentById(R.id.fl_moment_bottom_panel);
        if (editFragment == null) {
            editFragment = MonologueVideoFragment.newInstance();
        }
        editFragment.callback = this;
        // getCurrentIndex is read once here and used for all setup, so clipStart and the snapshot
        // both refer to the same clip.
        final int index = getCurrentIndex();
        clipStart = VideoEditManager.getClipSequenceIn(index);
        // On a new entry, the canvas width and height come from UserSession, both falling back to
        // the screen width, and the clip is trimmed to 3.0. A clip with no legacy monologue
        // caption id (-1) also gets the first color of monologue_color_array and an EditInfo
        // trimOut of 3.
        if (!isEdit) {//跳转到字幕编辑初始化
            ProjectInfo.sEditInfoList.get(index).setCanvasWidth((int) UserSession.get("video_view_canvasWidth", ScreenUtils.getScreenWidth()));
            ProjectInfo.sEditInfoList.get(index).setCanvasHeight((int) UserSession.get("video_view_canvasHeight", ScreenUtils.getScreenWidth()));

            VideoEditManager.setTrimOut(index, 3.0f);

            if (ProjectInfo.sEditInfoList.get(index).getMonologueId() == -1) {
                ProjectInfo.sEditInfoList.get(index).setMonologueColor(App.instance.getResources().getStringArray(R.array.monologue_color_array)[0]);

                ProjectInfo.sEditInfoList.get(index).setTrimOut(3f);
            }
        }
        // Taken after the setup above, so a discard in edit mode returns to the state the screen
        // opened with.
        editInfoCopy = ProjectInfo.getEditInfo(index).copy();
        // The playback range covers only this clip: start and end index are the same, and the
        // positions are its sequence in and out times.
        Bundle bundle = new Bundle();
        bundle.putInt("layout_resource_id", R.layout.menu_monologue_view);
        bundle.putInt("play_start_index", index);
        bundle.putInt("play_end_index", index);
        bundle.putFloat("start_position", VideoEditManager.getClipSequenceIn(index));
        bundle.putFloat("end_position", VideoEditManager.getClipSequenceOut(index));
        editFragment.setArguments(bundle);

        // The presenter is built from the fragment before the fragment is added to the container.
        playbackController = PlaybackPresenterFactory.create(editFragment);

        if (!editFragment.isAdded()) {
            FragmentUtils.addFragment(getSupportFragmentManager(), editFragment, R.id.fl_moment_bottom_panel);
        }

        //播放fragment
        MonologueMovieFragment movieFragment = MonologueMovieFragment.newInstance();
        // The movie fragment reports animator choices back to this activity through its listener.
        FragmentUtils.addFragment(getSupportFragmentManager(), movieFragment, 2131624359);
        movieFragment.listener = this;

        VideoMonologueParam.setIsFlashFrame(true);


    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pauses playback for every visibility value, including 0 (visible), which handleExit passes.
     */
    public final void setControlsVisibility(int visibility) {
        controlsLayout.setVisibility(visibility);
        if (playbackController != null)
            playbackController.pause();
    }

    /**
     * Clamps VideoEditParam's position into [0, clip count). Edit mode returns that value.
     * Otherwise it adds 1 when a title is used or when the intent position is not 0, then clamps
     * to the last clip. Example: 4 clips, stored position 3, no title, intent position 2 gives 4,
     * which is clamped to 3.
     */
    public final int getCurrentIndex() {
        int index = VideoEditParam.getPosition();
        if (index < 0 || index >= VideoEditManager.getClipNumbers()) {
            index = 0;
        }
        if (!isEdit) {

            if (ProjectInfo.sEditTitleInfo.isIsUseTitle()) {
                index++;
            } else if (position != 0) {
                index++;
            }
            if (index >= VideoEditManager.getClipNumbers()) {
                index = VideoEditManager.getClipNumbers() - 1;
            }
        }
        return index;
    }

    /**
     * The hint is always reset. Placeholder text (isDefText) is shown only as a hint over an empty
     * field so the user does not edit it. Real text fills the field with the cursor at the end. A
     * null mark or empty text leaves the field's content unchanged.
     */
    final void refreshInputText() {
        String text = "";
        if (currentMark != null) {
            text = currentMark.getText();
        }
        inputLayout.editText.setHint(getString(R.string.add_input_text));
        if (!"".equals(text) && text != null) {
            if (currentMark.isDefText()) {
                inputLayout.editText.setText("");
                inputLayout.editText.setHint(text);
            } else {
                inputLayout.editText.setText(text);
                inputLayout.editText.setSelection(text.length());
            }
        }

    }

    /**
     * System UI is refreshed on every key event. While the soft keyboard is shown, the popup panel
     * sees the event first, and both paths then dispatch it normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        updateSystemUi();

        if (ActivityUtils.isSoftInputShown(this)) {
            popupPanel.handleKeyEvent(event);
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }






    /**
     * Sets up the clip's marks once loading ends. A new entry with no ids creates two placeholder
     * marks: sort 1 is stored first without playing, then sort 0 is stored and starts playback.
     * When ids exist, the first becomes current and the marks at clipStart are shown. Otherwise a
     * legacy single caption, if any, is converted to two marks.
     */
    @Override
    public final void onLoadFinished() {
        super.onLoadFinished();
        new StringBuilder("MonologueSubtitleTimeline.setResultData onPrepared  start szie=").append(MarkManager.getMarks().size());
        if (monologueHelper != null) {
            monologueMarks = MonologueHelper.getMonologueMarks(getCurrentIndex());
        }

        if (playbackController != null) {

            if (!isEdit && ProjectInfo.getEditInfo(getCurrentIndex()).getMonologueIds().size() == 0) {

                setCurrentMark(createNewMark());
                currentMark.setSortMonologue(1);
                saveSubtitle(currentMark, getString(R.string.add_input_text), false, true);
                setCurrentMark(createNewMark());
                saveSubtitle(currentMark, getString(R.string.add_input_text), true, true);

            } else if (ProjectInfo.getEditInfo(getCurrentIndex()).getMonologueIds().size() > 0) {
                setCurrentMark((MonologueSubtitleMark) MarkManager.getMark(ProjectInfo.getEditInfo(getCurrentIndex()).getMonologueIds().get(0)));

                playbackController.showMarks(MarkManager.getMarksAt(clipStart * 10), 0.0f, true);

            } else {

                setCurrentMark(createNewMark());
                currentMark.setAnimatorId(ProjectInfo.getEditInfo(getCurrentIndex()).getAnimatorId());
                // A legacy caption id is deleted from the editor and its text becomes the sort-0
                // mark as user text. editInfoCopy is retaken afterwards so a later discard does
                // not bring back the deleted caption.
                if (ProjectInfo.getEditInfo(getCurrentIndex()).getMonologueId() != -1) {
                    playbackController.pause();
                    VideoEditManager.deleteCaption(ProjectInfo.getEditInfo(getCurrentIndex()).getMonologueId());
                    setCurrentMark(createNewMark());
                    currentMark.setSortMonologue(1);
                    saveSubtitle(currentMark, getString(R.string.add_input_text), false, true);
                    setCurrentMark(createNewMark());
                    currentMark.setText(ProjectInfo.getEditInfo(getCurrentIndex()).getMonologueText());
                    saveSubtitle(currentMark, ProjectInfo.getEditInfo(getCurrentIndex()).getMonologueText(), true, false);
                    editInfoCopy = ProjectInfo.getEditInfo(getCurrentIndex()).copy();
                    monologueMarks = MonologueHelper.getMonologueMarks(getCurrentIndex());
                } else {
                    saveSubtitle(currentMark, getString(R.string.add_input_text), true, true);
                }
                playbackController.showMarks(null, clipStart, true);
            }
            // Looping is turned off before play in all three branches.
            playbackController.setLooping(false);
            playbackController.play();
        }

        new StringBuilder("MonologueSubtitleTimeline.setResultData onPrepared end szie=").append(MarkManager.getMarks().size());
    }

    /**
     * Ignored while the input panel is already open. Unlike a single tap, the view's mark becomes
     * current directly, not as a copy. Playback is parked at clipStart + 2 while typing.
     */
    @Override
    public void onDoubleTapMonologueSubtitle(final MonologueSubtitleFrameLayout view) {
        if (!popupPanel.isPanelHidden()) {
            return;
        }
        setCurrentMark(view.currentMark);

        popupPanel.showPanel();
        VideoMonologueParam.setIsShowKeyWord(true);

        if (playbackController != null) {
            playbackController.pause();
            playbackController.seekTo(clipStart + 2.0f, 1);
            view.setSelected(!view.isSelected());

            previewAtCurrentMark();
        }
    }

    /**
     * The previous mark keeps the typed text only when that text is non-empty and both marks share
     * an animator id. The single-monologue flag is set true only for the duration of that save.
     * Because currentText is updated here, a later panel hide does not save the same text again.
     */
    @Override
    public synchronized void onSingleTapMonologueSubtitle(MonologueSubtitleFrameLayout view) {
        if (view != null) {
            MonologueSubtitleMark mark = (MonologueSubtitleMark) view.currentMark.copy();
            MonologueSubtitleMark markCurrent = currentMark;
            currentText = inputLayout.editText.getText().toString();
            if (markCurrent != null) {
                if (!"".equals(currentText)) {//不为空保存数据
                    if (markCurrent.getAnimatorId() == view.currentMark.getAnimatorId()) {
                        VideoMonologueParam.setIsSingeMonologue(true);
                        saveSubtitle(markCurrent, currentText, false, false);
                        VideoMonologueParam.setIsSingeMonologue(false);
                    }
                }
            }
            if (playbackController != null) {
                playbackController.pause();
            }
            setCurrentMark(mark);
            refreshInputText();
        }
    }

    /**
     * Delegates to the static MonologueHelper.getVideoEditData with this activity. It returns null
     * only before monologueHelper is created in onCreate.
     */
    public final VideoEditData getVideoEditData(int background) {
        if (monologueHelper != null) {
            VideoEditData videoEditData = MonologueHelper.getVideoEditData(background, this);
            return videoEditData;
        }
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh no-op result consumer is installed on each start.
        setResultConsumer(new Consumer<Object>() {
            @Override
            public void accept(Object result) {
            }
        });
    }


    @Override
    public void onBackPressed() {
        handleExit();
    }

    /**
     * Start is clipSequenceIn × 10 and end is (trimOut − trimIn + clipSequenceIn) × 10. Example:
     * sequence-in 5 and trim 0..3 give start 50 and end 80. The style defaults equal the animator
     * 0/1 preset in onAnimatorSelected. Every call gets a new UUID and sort 0, which callers
     * change to 1 for the second mark. It returns null when monologueHelper is not set.
     */
    private MonologueSubtitleMark createNewMark() {
        if (monologueHelper != null) {
            MonologueHelper helper = monologueHelper;
            int index = getCurrentIndex();
            float clipSequenceIn = VideoEditManager.getClipSequenceIn(index);
            float duration = VideoEditManager.getClipTrimOut(index) - VideoEditManager.getClipTrimIn(index);
            MonologueSubtitleMark mark = new MonologueSubtitleMark();
            mark.setEnd((duration + clipSequenceIn) * 10.0f);
            mark.setStart(clipSequenceIn * 10.0f);
            mark.setVideoIndex(index);
            mark.setAnimatorId(0);
            mark.setDraw(true);
            mark.setType(1);
            mark.setAlignment(Layout.Alignment.ALIGN_CENTER);
            mark.setId(UUID.randomUUID().toString());
            mark.setCreateTime(System.currentTimeMillis());
            mark.setFontColor("#ffffff");
            mark.setDefFontColor("#ffffff");
            mark.setDefFontColorTransparency("#");
            mark.setTextSize(14.0f);
            mark.setTextDefSize(14.0f);
            mark.setColorLightness(1.0f);
            mark.setFontId("default_video_master_font_id");
            mark.setTextStyle(helper.textStyle);
            mark.setLineWidth(DensityUtils.dpToPx(312.0f));
            mark.setLineHeight(DensityUtils.dpToPx(133.33333f));
            mark.setMaxLines(200);
            mark.setDefText(true);
            mark.setSortMonologue(0);
            mark.setCanvasWidth((int) UserSession.get("video_view_canvasWidth", ScreenUtils.getScreenWidth()));
            mark.setCanvasHeight((int) UserSession.get("video_view_canvasHeight", ScreenUtils.getScreenWidth()));
            return mark;
        }
        return null;
    }

    /**
     * Synchronized on the activity, the same lock saveSubtitle and onSingleTapMonologueSubtitle
     * hold.
     */
    private synchronized void setCurrentMark(MonologueSubtitleMark mark) {
        this.currentMark = mark;
    }

    /**
     * Stores a copy of source, so later changes to source do not reach the stored mark. The copy's
     * id is added to the clip's monologue ids. Null or empty text stores nothing, but the controls
     * are still hidden and the preview is still refreshed.
     */
    public final synchronized void saveSubtitle(MonologueSubtitleMark source, String text, boolean afterSavePlay, boolean isDefText) {
        if (text != null && !"".equals(text)) {
            // Only sanitized text reaches the stored copy.
            text = TextSanitizer.sanitize(text);
            MonologueSubtitleMark mark = (MonologueSubtitleMark) source.copy();
            mark.setText(text);
            mark.setDefText(isDefText);
            MarkManager.putMark(mark);
            new StringBuilder("MonologueSubtitleTimeline.szie=").append(MarkManager.getMarks().size());
            ProjectInfo.getEditInfo(getCurrentIndex()).addMonologueIds(mark.getId());
        }
        // Hiding the controls also pauses, so both branches below start from a paused player.
        setControlsVisibility(8);
        // Playing reloads the marks at clipStart so the new copy is included, then restarts from
        // clipStart. Not playing redraws the still preview at clipStart + 2.
        if (afterSavePlay) {
            playbackController.showMarks(MarkManager.getMarksAt(clipStart * 10), clipStart, true);
            playVideo();
        } else {
            previewAtCurrentMark();
        }
    }

    /**
     * Marks are reloaded before seeking, so marks saved since the last load show when playback
     * restarts at clipStart.
     */
    public final void playVideo() {
        new StringBuilder("MonologueSubtitleTimeline.playVideoPresenter szie=").append(MarkManager.getMarks().size()).append(" ProjectInfo=").append(ProjectInfo.getEditInfo(getCurrentIndex()).getMonologueIds().size());
        setControlsVisibility(8);
        if (playbackController != null) {
            playbackController.pause();
            playbackController.showMarks(MarkManager.getMarksAt(clipStart * 10), clipStart, true);
            playbackController.seekTo(clipStart, 1);
            playbackController.play();
        }
    }

    /**
     * Edit mode asks for confirmation and reuses a dialog already registered under "Tag".
     * Otherwise the clip is rendered and the screen closes with its data.
     */
    public final void handleExit() {
        if (playbackController != null) {
            playbackController.pause();
        }
        if (editFragment != null) {
            editFragment.subtitleLayout.setVisibility(View.GONE);
        }
        if (isEdit) {
            BackConfirmDialog confirmDialog = (BackConfirmDialog) getSupportFragmentManager().findFragmentByTag("Tag");
            if (confirmDialog == null) {
                confirmDialog = new BackConfirmDialog();
            }
            MonologueHelper helper = monologueHelper;
            int index = getCurrentIndex();
            // The restore observable is built up front but is subscribed only when the user
            // chooses discard. It works on a new thread and calls finishEdit on the main thread.
            // If the user declines, the screen stays open.
            final Observable observable = helper.applyEditInfo(editInfoCopy, index);
            confirmDialog.onResultListener = new Consumer<Boolean>() {
                @Override
                public void accept(Boolean discard) {
                    if (discard) {
                        observable.observeOn(MainThreadScheduler.getInstance()).subscribeOn(Schedulers.newThread()).subscribe(new RxAction<Boolean>() {
                            @Override
                            public void call(Boolean restored) {
                                finishEdit();
                            }
                        });
                    }
                }
            };
            confirmDialog.show(getSupportFragmentManager(), "Tag");
        } else {
            setControlsVisibility(0);
            int index = getCurrentIndex();
            // MarkManager is synced to the clip's id list before the edit data is built for
            // rendering.
            MarkManager.syncMarks(ProjectInfo.sEditInfoList.get(getCurrentIndex()).getMonologueIds());
            List<String> markIds = ProjectInfo.sEditInfoList.get(getCurrentIndex()).getMonologueIds();
            new StringBuilder("monologue:markIds.size=").append(markIds.size());
            VideoEditData videoEditData = getVideoEditData(0);
            // The render index is the stored position plus 1 with a title, the stored position
            // itself when the intent position is 0, and plus 2 otherwise. Example: stored position
            // 1, no title, intent position 3 gives 3.
            if (ProjectInfo.sEditTitleInfo.isIsUseTitle()) {
                index = VideoEditParam.getPosition() + 1;
            } else if (position == 0) {
                index = VideoEditParam.getPosition();
            } else {
                index = VideoEditParam.getPosition() + 2;
            }
            renderController.render(2, index, -1, -1, videoEditData, new ClipDurationUtils.OnRenderCallBack() {
                @Override
                public void onRenderFinished(int status, int codeRate) {
                    // Only status 1 returns a result and finishes. Any other status leaves the
                    // screen open with the controls shown.
                    if (status == 1) {//渲染成功
                        Intent intent = getIntent();
                        int background = ProjectInfo.getEditInfo(getCurrentIndex()).getMonologueBackground();
                        intent.putExtra("EXTRA_MEDIA_EDIT", getVideoEditData(background));
                        setResult(0, intent);
                        VideoEditParam.setIsAppointPlay(false);
                        VideoEditManager.renderDestroy();
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Same teardown as the render-success path, but the intent is returned without
     * EXTRA_MEDIA_EDIT.
     */
    private void finishEdit() {
        VideoEditParam.setIsAppointPlay(false);
        VideoEditManager.renderDestroy();
        setResult(0, getIntent());
        finish();
    }

    /**
     * translationYBy is relative, so each call moves the toolbar up by its own height again over
     * 200 ms.
     */
    private void hideToolbar() {
        getToolbarView().animate().translationYBy(-getToolbarView().getHeight())
                .setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200L).start();
    }


    /**
     * The still preview always sits 2 after clipStart. Example: clipStart 5 gives pts 7 and lookup
     * key 70.
     */
    private void previewAtCurrentMark() {
        if (playbackController != null) {
            float pts = clipStart + 2.0f;
            playbackController.showMarks(MarkManager.getMarksAt(pts * 10), pts, true);
        }
    }

    /**
     * Both arguments are ignored, and the preview returns to the fixed clipStart + 2 point.
     */
    @Override
    public final void onRangeChanged(float start, VideoRange videoRange) {
        if (playbackController != null) {
            playbackController.seekTo(clipStart + 2.0f, 1);
            previewAtCurrentMark();
        }
    }

    /**
     * time is relative to the clip, so clipStart is added for the lookup.
     */
    @Override
    public final void onScroll(float time) {
        float pts = clipStart + time;
        // The lookup uses the absolute time, while the presenter gets the relative one. Example:
        // clipStart 5 and time 1.5 give lookup key 65 and presenter time 1.5.
        playbackController.showMarks(MarkManager.getMarksAt(pts * 10), time, true);
    }

    @Override
    public final void onScrollStop(float time) {
        // Same lookup as onScroll, applied once scrolling stops.
        float pts = clipStart + time;
        playbackController.showMarks(MarkManager.getMarksAt(pts * 10), time, true);
    }

    /**
     * Unlike onScroll, time is used directly for the lookup.
     */
    @Override
    public final void onSeek(float time) {
        // Example: time 6.5 gives lookup key 65.
        playbackController.showMarks(MarkManager.getMarksAt(time * 10), time, true);
    }

    @Override
    public final void onResult(Object start) {

    }

    @Override
    public final void onTimelineTouch() {

    }

    @Override
    public final void onPlayPreview() {
        // Sets the flash-frame flag, then plays the clip from its start. The controls become
        // INVISIBLE, so they keep their layout space, unlike the GONE used elsewhere.
        VideoMonologueParam.setIsFlashFrame(true);
        float start = clipStart;
        float time = start * 10;
        playbackController.seekTo(start, 1);
        playbackController.showMarks(MarkManager.getMarksAt(time), start, true);
        playbackController.play();
        controlsLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Records the animator id on the clip's EditInfo and restyles the sort-0 and sort-1 marks with
     * fixed presets per id. Ids outside 0–4 skip the restyle but still run the re-apply step
     * below.
     */
    @Override
    public final void onAnimatorSelected(int animatorId) {
        playbackController.pause();
        controlsLayout.setVisibility(View.VISIBLE);
        MonologueHelper helper = monologueHelper;
        int index = getCurrentIndex();

        ProjectInfo.getEditInfo(index).setAnimatorId(animatorId);
        List<String> markIds = ProjectInfo.sEditInfoList.get(index).getMonologueIds();
        // Presets 0 and 1 pass the same values createNewMark starts a mark with. Presets 2–4 give
        // the two marks different sizes, transparency prefixes or max lines.
        if (animatorId == 0 || animatorId == 1) {
            helper.applyStyle(MonologueHelper.findMarkBySort(0, markIds), animatorId, 0, "#ffffff", "#",
                    14, 312.0f, 133.33333f, Layout.Alignment.ALIGN_CENTER, 200);
            helper.applyStyle(MonologueHelper.findMarkBySort(1, markIds), animatorId, 1, "#ffffff", "#",
                    14, 312.0f, 133.33333f, Layout.Alignment.ALIGN_CENTER, 200);
        } else if (animatorId == 2) {
            helper.applyStyle(MonologueHelper.findMarkBySort(0, markIds), animatorId, 0, "#ffffff", "#",
                    16, 286.66666f, 24.0f, Layout.Alignment.ALIGN_NORMAL, 1);
            helper.applyStyle(MonologueHelper.findMarkBySort(1, markIds), animatorId, 1, "#ffffff", "#B3",
                    12, 286.66666f, 100.0f, Layout.Alignment.ALIGN_NORMAL, 200);
        } else if (animatorId == 3) {
            helper.applyStyle(MonologueHelper.findMarkBySort(0, markIds), animatorId, 0, "#ffffff", "#",
                    20, 328.0f, 56.0f, Layout.Alignment.ALIGN_CENTER, 1);
            helper.applyStyle(MonologueHelper.findMarkBySort(1, markIds), animatorId, 1, "#ffffff", "#",
                    20, 328.0f, 56.0f, Layout.Alignment.ALIGN_CENTER, 1);
        } else if (animatorId == 4) {
            helper.applyStyle(MonologueHelper.findMarkBySort(0, markIds), animatorId, 0, "#ffffff", "#F2",
                    24, 312.0f, 32.0f, Layout.Alignment.ALIGN_CENTER, 1);
            helper.applyStyle(MonologueHelper.findMarkBySort(1, markIds), animatorId, 1, "#ffffff", "#B3",
                    12, 312.0f, 26.666666f, Layout.Alignment.ALIGN_CENTER, 1);
        }
        // A copy of the EditInfo with background 0 and trimOut 3.0 is applied on a new thread.
        // FitMarksToTrim handles the result on the main thread, so the live EditInfo is not
        // changed by this step.
        EditInfo runnableInfo = ProjectInfo.getEditInfo(index).copy();
        runnableInfo.setMonologueBackground(0);
        runnableInfo.setTrimOut(3.0f);
        Observable observable = helper.applyEditInfo(runnableInfo, index);
        observable.observeOn(MainThreadScheduler.getInstance()).subscribeOn(Schedulers.newThread())
                .subscribe(new MonologueHelper.FitMarksToTrim(helper, index, runnableInfo));


    }


    /**
     * Parks playback at clipStart + 2 and opens the style fragment over the preview, seeded with
     * the sort-0 mark (null if none is stored). The fragment is created once and reused on later
     * calls, and its three listeners point back here.
     */
    @Override
    public final void onEditStyle(int fontSize) {
        if (playbackController != null) {
            playbackController.pause();
            float pts = clipStart + 2.0f;
            playbackController.seekTo(pts, 1);
            previewAtCurrentMark();
        }
        int index = getCurrentIndex();
        MonologueSubtitleMark mark = null;
        List<String> markIds = ProjectInfo.sEditInfoList.get(index).getMonologueIds();
        for (String id : markIds) {
            Mark markT = MarkManager.getMark(id);
            if (markT != null) {
                MonologueSubtitleMark monologueMarkT = (MonologueSubtitleMark) markT;
                if (monologueMarkT.getSortMonologue() == 0) {
                    mark = (MonologueSubtitleMark) markT;
                    break;
                }
            }
        }

        // The listener returns false, so touches on the preview are not consumed and still reach
        // other handlers.
        previewContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        FragmentManager fmManager = getSupportFragmentManager();
        if (monologueFragment == null) {
            monologueFragment = MonologueStyleFragment.newInstance(mark);
        }
        monologueFragment.fontSelectListener = this;
        monologueFragment.fontColorListener = this;
        monologueFragment.fontSizeListener = this;
        FragmentTransaction ft = fmManager.beginTransaction();
        ft.add(R.id.preview, monologueFragment);
        ft.commit();

        //改变panel高度
        float tranY = DensityUtils.dpToPx(184.0f) - previewContainer.getHeight();
        bottomPanel.animate().translationYBy(tranY).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideToolbar();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    /**
     * A null font is ignored. The font id is set on the working mark and on a copy of each stored
     * mark, and each copy replaces the stored one under the same id. The loop variable shadows the
     * field, so the field is changed only by the first assignment.
     */
    @Override
    public final void onFontSelected(Font font) {
        if (font != null) {
            if (currentMark != null) {
                currentMark.setFontId(font.getFontIdNo());
            }
            List<String> markIds = ProjectInfo.sEditInfoList.get(getCurrentIndex()).getMonologueIds();
            for (String id : markIds) {
                Mark markT = MarkManager.getMark(id);
                if (markT != null) {
                    MonologueSubtitleMark currentMark = (MonologueSubtitleMark) markT;
                    currentMark = (MonologueSubtitleMark) currentMark.copy();
                    currentMark.setFontId(font.getFontIdNo());
                    MarkManager.putMark(currentMark);
                }
            }
            if (playbackController != null) {
                previewAtCurrentMark();
            }
        }
    }

    /**
     * Does the same as onFontColorSelected: updates the working mark, replaces each stored mark
     * with a recolored copy, then redraws the preview.
     */
    @Override
    public final void onFontColorChanged(String mFontColor, float colorLightness, float colorSaturation) {
        List<String> markIds = ProjectInfo.sEditInfoList.get(getCurrentIndex()).getMonologueIds();
        if (currentMark != null) {
            currentMark.setFontColor(mFontColor);
            currentMark.setColorLightness(colorLightness);
            currentMark.setColorSaturation(colorSaturation);
        }
        for (String id : markIds) {
            Mark markT = MarkManager.getMark(id);
            if (markT != null) {
                MonologueSubtitleMark currentMark = (MonologueSubtitleMark) markT;
                currentMark = (MonologueSubtitleMark) currentMark.copy();
                currentMark.setFontColor(mFontColor);
                currentMark.setColorLightness(colorLightness);
                currentMark.setColorSaturation(colorSaturation);
                MarkManager.putMark(currentMark);
            }
        }
        if (playbackController != null) {
            previewAtCurrentMark();
        }

    }

    @Override
    public final void onFontColorSelected(String mFontColor, float colorLightness, float colorSaturation) {
        List<String> markIds = ProjectInfo.sEditInfoList.get(getCurrentIndex()).getMonologueIds();
        if (currentMark != null) {
            currentMark.setFontColor(mFontColor);
            currentMark.setColorLightness(colorLightness);
            currentMark.setColorSaturation(colorSaturation);
        }
        for (String id : markIds) {
            Mark markT = MarkManager.getMark(id);
            if (markT != null) {
                MonologueSubtitleMark currentMark = (MonologueSubtitleMark) markT;
                currentMark = (MonologueSubtitleMark) currentMark.copy();
                currentMark.setFontColor(mFontColor);
                currentMark.setColorLightness(colorLightness);
                currentMark.setColorSaturation(colorSaturation);
                MarkManager.putMark(currentMark);
            }
        }
        if (playbackController != null) {
            previewAtCurrentMark();
        }
    }

    /**
     * Both size callbacks go through the same offset logic.
     */
    @Override
    public final void onFontSizeChanged(int fontSize) {
        applyTextSize(fontSize);
    }

    @Override
    public final void onFontSizeSelected(int fontSize) {
        applyTextSize(fontSize);
    }

    /**
     * fontSize is an offset from each mark's default size, not an absolute size. A default of 14
     * with offset 2 gives 16. Because the base is always textDefSize, repeated calls do not add
     * up.
     */
    private void applyTextSize(float fontSize) {
        List<String> markIds = ProjectInfo.sEditInfoList.get(getCurrentIndex()).getMonologueIds();
        if (currentMark != null) {
            currentMark.setTextSize(fontSize + currentMark.getTextDefSize());
        }
        for (String id : markIds) {
            Mark markT = MarkManager.getMark(id);
            if (markT != null) {
                MonologueSubtitleMark currentMark = (MonologueSubtitleMark) markT;
                currentMark = (MonologueSubtitleMark) currentMark.copy();
                currentMark.setTextSize(fontSize + currentMark.getTextDefSize());
                MarkManager.putMark(currentMark);
            }
        }
        if (playbackController != null) {
            previewAtCurrentMark();
        }
    }
}
