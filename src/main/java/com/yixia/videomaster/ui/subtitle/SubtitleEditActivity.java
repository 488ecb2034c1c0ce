/*
 * Edits one subtitle mark, looked up by the id passed in the intent or saved state, either in
 * SubtitleTimeline as a sticker subtitle or in ClipManager as a movie subtitle. The timeline
 * fragment and the style fragment report taps, drags, playback and style choices back through the
 * listener interfaces this activity implements. Style, alignment, color and font changes are
 * written to the mark and its store. The timeline is then redrawn: sticker edits reload the marks
 * at the current progress, and movie edits reselect the movie mark. Text is typed in a popup input
 * panel and written back by the send listener. onCreate keeps copies of all three mark stores,
 * which the back paths restore.
 */
package com.yixia.videomaster.ui.subtitle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.xinmei365.fontsdk.bean.Font;
import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;
import com.yixia.videomaster.widget.InputLayout;
import com.yixia.videomaster.widget.keyboard.PopupPanel;
import com.yixia.videomaster.widget.subtitle.OnEditSubtitleListener;
import com.yixia.videomaster.widget.subtitle.SubtitleView;
import com.yixia.videomaster.widget.subtitle.TextStyle;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.ClipManager;
import unnamed.ClipPlayer;
import unnamed.CompletionListener;
import unnamed.PlayerPanelListener;
import unnamed.EditPresenter;
import unnamed.EditPresenterImpl;
import unnamed.FragmentUtils;
import unnamed.OverlayChangeListener;
import unnamed.MarkTapListener;
import unnamed.MovieEditFragment;
import unnamed.OnFontSelectedListener;
import unnamed.OnMarkDragListener;
import unnamed.OnMarkSelectedListener;
import unnamed.SubtitleAlignmentListener;
import unnamed.FontColorPickListener;
import unnamed.OnUserScrollListener;
import unnamed.OnTextStyleSelectedListener;
import unnamed.PopAnimActivity;
import unnamed.PlayerProgressListener;
import unnamed.NetworkUtils;
import unnamed.StickerSelectListener;
import unnamed.SubtitleStyleFragment;
import unnamed.SubtitleTimeline;
import unnamed.OverlayDeleteListener;
import unnamed.VideoTimeline;
import unnamed.ActivityUtils;
import unnamed.ViewBounds;
import unnamed.OverlayItem;
import unnamed.TextOverlayItem;

/**
 * 字幕编辑界面
 */
public class SubtitleEditActivity extends PopAnimActivity
        implements
        StickerSelectListener,
        MarkTapListener,
        OverlayDeleteListener,
        OverlayChangeListener,
        OnUserScrollListener,
        OnMarkDragListener,
        SubtitleAlignmentListener,
        OnFontSelectedListener,
        OnTextStyleSelectedListener,
        FontColorPickListener,
        PlayerProgressListener,
        CompletionListener,
        PlayerPanelListener,
        OnEditSubtitleListener {
    
    /**
     * Handed the marks being edited so the style panel can show their values; it is assigned from
     * outside this file and null-checked before every use.
     */
    public OnMarkSelectedListener markListener;
    /**
     * The sticker subtitle being edited, looked up in SubtitleTimeline; it may be null, and the
     * style handlers try it before movieMark, so when both are set only this one is restyled.
     */
    StickerSubtitleMark stickerMark;
    /**
     * The movie subtitle being edited, looked up in ClipManager; it may be null, and it is the
     * only mark that text styles and the exit confirmation read.
     */
    MovieSubtitleMark movieMark;
    PopupPanel popupPanel;
    InputLayout inputLayout;
    /**
     * The timeline fragment container; the panel visibility listener slides it down while the
     * input panel shows and back when it hides.
     */
    View keyboardContainer;
    /**
     * Text last loaded into or sent from the input; null means nothing has been loaded yet, and
     * updateEditText then leaves the field alone.
     */
    String editText;
    /**
     * The mark whose text was opened in the input; the send listener checks its type to choose
     * whether stickerMark or movieMark receives the typed text.
     */
    Mark selectedMark;
    /**
     * Presenter over the timeline fragment, created in onCreate; every handler checks it for null
     * before redrawing.
     */
    EditPresenter timelineView;
    private static final String TAG = SubtitleEditActivity.class.getSimpleName();
    /**
     * Id of the mark under edit, read from the intent on first creation and from the saved bundle
     * after recreation, under the same "mark_id" key.
     */
    private String markId;
    
    /**
     * The mark id is the only extra; onCreate looks it up in both SubtitleTimeline and
     * ClipManager, so one id serves both kinds of subtitle.
     */
    public static Intent createIntent(Context context, String markId) {
        Intent intent = new Intent(context, SubtitleEditActivity.class);
        intent.putExtra("mark_id", markId);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subtitle_edit_activity);
        
        setLeftIcon(2130837970);
        setToolbarFlags(1008);
        setRightIcon(2130837972);
        setTitle(getString(2131165464));
        initToolbar();
        // Confirming exit keeps the edits, while the back listener set in onStart and
        // onBackPressed restore the copies taken below.
        setExitConfirmCallback(new SubtitleEditExitConfirm(this));
        
        // Both branches look the id up in both stores; a store without that id gives null for its
        // mark.
        if (savedInstanceState == null) {
            markId = getIntent().getStringExtra("mark_id");
            stickerMark = (StickerSubtitleMark) SubtitleTimeline.findMark(markId);
            movieMark = (MovieSubtitleMark) ClipManager.findMark(markId);
        } else {
            markId = savedInstanceState.getString("mark_id");
            stickerMark = (StickerSubtitleMark) SubtitleTimeline.findMark(markId);
            movieMark = (MovieSubtitleMark) ClipManager.findMark(markId);
        }

        // keep copies so that cancelling can restore the original marks
        stickerMarks.clear();
        for (Mark m : SubtitleTimeline.getMarks()) {
            stickerMarks.add(m.copy());
        }
        movieMarks.clear();
        for (Mark m : ClipManager.getMarks()) {
            movieMarks.add(m.copy());
        }
        effectMarks.clear();
        for (Mark m : VideoTimeline.getMarks()) {
            effectMarks.add(m.copy());
        }

        // With neither mark found there is nothing to edit, so playback is released and the
        // activity is finished.
        if (movieMark == null && stickerMark == null) {
            VideoEditParam.setIsAppointPlay(false);
            VideoEditManager.renderDestroy();

            finish();
        }


        popupPanel = (PopupPanel) findViewById(R.id.inputPanel);
        inputLayout = popupPanel.inputLayout;

        keyboardContainer = findViewById(R.id.timelineFragment);
        // The send button writes the typed text into whichever mark selectedMark points at.
        inputLayout.sendButton.setOnClickListener(new SubtitleEditSendClickListener(this));

        // Hides the input panel when the keyboard closes, so the panel does not stay open without
        // a keyboard.
        popupPanel.panelListener = new SubtitleEditKeyboardClosedListener(this);

        // Moves the timeline container and the toolbar out of the way while the panel shows, and
        // back when it hides.
        popupPanel.setVisibilityListener(new SubtitleEditPanelVisibilityListener(this));

        updateSystemUi();

        // After recreation the fragment manager already holds the fragment, so it is reused rather
        // than created again.
        MovieEditFragment timelineFragment = (MovieEditFragment) getSupportFragmentManager()
                .findFragmentById(R.id.timelineFragment);
        if (timelineFragment == null) {
            timelineFragment = MovieEditFragment.newInstance();
        }
        Bundle args = new Bundle();
        args.putInt("layout_resource_id", 2130968788);
        timelineFragment.setArguments(args);
        // Listeners are set whether the fragment is new or reused, so a reused fragment reports to
        // this instance.
        timelineFragment.trackListener = this;
        timelineFragment.markTapListener = this;
        timelineFragment.overlayChangeListener = this;
        timelineFragment.subtitleListener = this;
        timelineFragment.stickerSelectListener = this;

        // The presenter is created before the fragment is added, so timelineView is not null once
        // onCreate returns.
        timelineView = EditPresenterImpl.create(timelineFragment);
        // Adding only when not yet added keeps a second copy of the fragment out of the container.
        if (!timelineFragment.isAdded()) {
            FragmentUtils.addFragment(getSupportFragmentManager(), timelineFragment, R.id.timelineFragment);
        }

        // Same reuse-or-create rule as the timeline fragment, with six listener fields all
        // pointing back at this activity.
        SubtitleStyleFragment styleFragment = (SubtitleStyleFragment) getSupportFragmentManager()
                .findFragmentById(R.id.subtitleStyleFragmentContainer);
        if (styleFragment == null) {
            styleFragment = SubtitleStyleFragment.newInstance();
        }
        styleFragment.fontStyleListener = this;
        styleFragment.listener = this;
        styleFragment.fontColorListener = this;
        styleFragment.fontListener = this;
        styleFragment.userScrollListener = this;
        styleFragment.alignmentListener = this;

        if (!styleFragment.isAdded()) {
            FragmentUtils.addFragment(getSupportFragmentManager(),
                    styleFragment, R.id.subtitleStyleFragmentContainer);
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // The back listener is set again on each start; it releases playback, restores the copies
        // and finishes.
        setBackListener(new SubtitleEditBackListener(this));
        updateSystemUi();
    }
    
    @Override
    protected void onStop() {
        // The panel is hidden before the activity stops, so the input does not stay open while the
        // screen is not shown.
        popupPanel.hidePanel();
        updateSystemUi();
        super.onStop();
    }
    
    @Override
    public void onBackPressed() {
        // After the default back handling, the copies taken in onCreate replace the contents of
        // all three stores, so any edit made here is dropped.
        super.onBackPressed();
        SubtitleTimeline.setMarks(stickerMarks);
        ClipManager.setMarks(movieMarks);
        VideoTimeline.setMarks(effectMarks);
    }
    
    /**
     * Shows editText in the input with the caret at its end; a null editText changes nothing.
     */
    private void updateEditText() {
        if (editText != null) {
            // The text equal to this string resource is not kept as text, so the field opens empty
            // instead of showing it.
            if (editText.equals(getString(2131165455))) {
                editText = "";
            }
            inputLayout.editText.setText(editText);
            inputLayout.editText.setSelection(editText.length());
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The mark id is enough for onCreate to find both marks again after recreation.
        super.onSaveInstanceState(outState);
        outState.putString("mark_id", markId);
        outState.putString("text", editText);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        updateSystemUi();
        // While the soft keyboard is shown, the panel also sees each key; the event is then
        // dispatched as usual either way.
        if (ActivityUtils.isSoftInputShown(this)) {
            popupPanel.handleKeyEvent(event);
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        updateSystemUi();
        // Only the first touch of a gesture is checked; moves and lifts always go through default
        // dispatch.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // Touches inside the input layout reach it as usual, so typing and the send button
            // keep working.
            if (ViewBounds.isPointInView(x, y, inputLayout)) {
                return super.dispatchTouchEvent(event);
            } else if (inputLayout.getVisibility() == View.VISIBLE) {
                // a touch outside the visible input closes it and drops the typed text
                popupPanel.hidePanel();
                inputLayout.editText.setText("");
                // Returning true consumes the touch, so the tap that closes the input does not
                // also reach the views below.
                return true;
            } else {
                return super.dispatchTouchEvent(event);
            }
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Copies of every mark in SubtitleTimeline, ClipManager and VideoTimeline, taken in onCreate;
     * the back paths write them back to undo all edits.
     */
    ArrayList<Mark> stickerMarks = new ArrayList<>();
    ArrayList<Mark> movieMarks = new ArrayList<>();
    ArrayList<Mark> effectMarks = new ArrayList<>();

    @Override
    public final void onProgress(float progress, ClipPlayer clipPlayer) {
        // The player seeks first; the marks shown are then looked up at the same point.
        clipPlayer.seekTo(progress, 1);
        // Mark positions use ten times the player progress, so a progress of 0.3 looks up the
        // marks at 3.0.
        float position = progress * 10.0F;
        if (timelineView != null) {
            List<? extends Mark> stickerList = SubtitleTimeline.findMarksAt(position);
            List<? extends Mark> movieList = VideoTimeline.findMarksAt(position);
            // Subtitle marks and VideoTimeline marks at that position are joined into one list for
            // the timeline.
            List<Mark> subtitleList = NetworkUtils.mergeMarks(stickerList, movieList);
            timelineView.onMarksUpdated(subtitleList);
        }
    }
    
    @Override
    public final void onCompletion() {
        super.onCompletion();
        if (timelineView != null) {
            // With a movie mark, playback returns half a unit after its start, so a start of 3.0
            // gives 3.5 and a seek to 0.35. Without one, the current corrected progress is used as
            // the mark position directly.
            float progress = movieMark != null ? movieMark.getStart() + 0.5F
                    : VideoEditManager.getCurrentPlayCorrectionProgress();
            if (movieMark != null) {
                timelineView.onSeek(progress / 10.0F, 1);
            }
            List<? extends Mark> stickerList = SubtitleTimeline.findMarksAt(progress);
            List<? extends Mark> movieList = VideoTimeline.findMarksAt(progress);
            List<Mark> subtitleList = NetworkUtils.mergeMarks(stickerList, movieList);
            // Sticker marks are cleared before the found marks are set, so stickers from the end
            // of playback do not stay on screen.
            timelineView.onClearStickerMarks();
            timelineView.onMarksUpdated(subtitleList);
            if (movieMark != null) {
                // The movie mark is reselected from ClipManager at its start, which puts its
                // editor back on screen.
                timelineView.onSubtitleSelected(ClipManager.markAt(movieMark.getStart()), true);
            }
            // Limit mark is set to "unselect" here, and to null in onDestroy.
            timelineView.onLimitMarkChanged("unselect");

            // The style panel is given the edited marks again, so it shows their values after
            // playback.
            if (this.markListener != null) {
                if (stickerMark != null) {
                    markListener.onMarkSelected(stickerMark);
                }
                if (movieMark != null) {
                    markListener.onMarkSelected(movieMark);
                }
            }
        }
    }
    
    /**
     * The seek bar and play position callbacks refresh the marks at the position just like onProgress, but without
     * seeking.
     */
    @Override
    public final void onSeekBarDragged(float progress) {
        float position = progress * 10.0F;
        if (timelineView != null) {
            List<? extends Mark> stickerList = SubtitleTimeline.findMarksAt(position);
            List<? extends Mark> movieList = VideoTimeline.findMarksAt(position);
            List<Mark> subtitleList = NetworkUtils.mergeMarks(stickerList, movieList);
            timelineView.onMarksUpdated(subtitleList);
        }
    }
    
    @Override
    public final void onSeekBarReleased(float progress) {
        float position = progress * 10.0F;
        if (timelineView != null) {
            List<? extends Mark> stickerList = SubtitleTimeline.findMarksAt(position);
            List<? extends Mark> movieList = VideoTimeline.findMarksAt(position);
            List<Mark> subtitleList = NetworkUtils.mergeMarks(stickerList, movieList);
            timelineView.onMarksUpdated(subtitleList);
        }
    }
    
    @Override
    public final void onPlayPositionChanged(float progress) {
        float position = progress * 10.0F;
        if (timelineView != null) {
            List<? extends Mark> stickerList = SubtitleTimeline.findMarksAt(position);
            List<? extends Mark> movieList = VideoTimeline.findMarksAt(position);
            List<Mark> subtitleList = NetworkUtils.mergeMarks(stickerList, movieList);
            timelineView.onMarksUpdated(subtitleList);
        }
    }
    
    /**
     * A style page was turned to: the marks being edited are handed to the style panel again, so
     * the page shows their values.
     */
    public final void onStylePageChanged() {
        if (markListener != null) {
            if (stickerMark != null) {
                markListener.onMarkSelected(stickerMark);
            }
            if (movieMark != null) {
                markListener.onMarkSelected(movieMark);
            }
        }
    }

    @Override
    public final void onPlayPaused() {
    
    }
    
    /**
     * Removes the deleted subtitle overlay's mark from SubtitleTimeline and empties the input. An item without
     * a mark is ignored.
     */
    @Override
    public final void onSubtitleOverlayDeleted(OverlayItem item) {
        Mark mark = item.getMark();
        if (mark != null) {
            SubtitleTimeline.removeMarkById(mark.getId());
            editText = "";
            updateEditText();
        }
    }
    
    /**
     * Removes the deleted sticker overlay's mark from VideoTimeline. An item without a mark is ignored.
     */
    @Override
    public final void onStickerOverlayDeleted(OverlayItem item) {
        Mark mark = item.getMark();
        if (mark != null) {
            VideoTimeline.removeMarkById(mark.getId());
        }
    }
    
    @Override
    public final void onMarkTapped(OverlayItem item) {
        if (item instanceof TextOverlayItem) {
            // The mark is looked up by id in SubtitleTimeline rather than taken from the overlay,
            // so stickerMark is the store's own mark.
            stickerMark = (StickerSubtitleMark) SubtitleTimeline.findMark(item.getMark().getId());
            editText = stickerMark.getText();
            updateEditText();
            if (markListener != null && item.getMark() == null) {
            }
        }
    }
    
    @Override
    public final void onOverlayChanged(OverlayItem item) {
        if (item instanceof TextOverlayItem) {
            stickerMark = (StickerSubtitleMark) SubtitleTimeline.findMark(item.getMark().getId());
            editText = stickerMark.getText();
            updateEditText();
        }
    }
    
    /**
     * onAlignLeft sets ALIGN_NORMAL, onAlignCenter ALIGN_CENTER, and onAlignRight ALIGN_OPPOSITE. A sticker edit is
     * redrawn by clearing the sticker marks and then re-adding the marks at the current progress. A movie edit is
     * redrawn by reselecting the mark.
     */
    @Override
    public final void onAlignLeft() {
        // The progress is read once and used as the mark position when the marks are found again
        // for redraw.
        float progress = VideoEditManager.getCurrentPlayCorrectionProgress();
        if (stickerMark != null) {
            stickerMark.setAlignment(Layout.Alignment.ALIGN_NORMAL);
            // The store is updated before the redraw, so the lookup that follows returns the mark
            // with its new alignment.
            SubtitleTimeline.updateMark(stickerMark);
            if(timelineView != null){
                timelineView.onClearStickerMarks();
                timelineView.onMarksAdded(
                        NetworkUtils.mergeMarks(
                                SubtitleTimeline.findMarksAt(progress),
                                VideoTimeline.findMarksAt(progress)
                        )
                );
            }
        } else if (movieMark != null) {
            movieMark.setAlignment(Layout.Alignment.ALIGN_NORMAL);
            // Movie marks are written back with replaceMark; reselecting then redraws the movie
            // subtitle.
            ClipManager.replaceMark(movieMark);
            if(timelineView != null){
                timelineView.onSubtitleSelected(movieMark, true);
            }
        }
    }
    
    @Override
    public final void onAlignCenter() {
        float progress = VideoEditManager.getCurrentPlayCorrectionProgress();
        if (stickerMark != null) {
            stickerMark.setAlignment(Layout.Alignment.ALIGN_CENTER);
            SubtitleTimeline.updateMark(stickerMark);
            if(timelineView != null) {
                timelineView.onClearStickerMarks();
                timelineView.onMarksAdded(
                        NetworkUtils.mergeMarks(
                                SubtitleTimeline.findMarksAt(progress),
                                VideoTimeline.findMarksAt(progress)
                        )
                );
            }
        } else if (movieMark != null) {
            movieMark.setAlignment(Layout.Alignment.ALIGN_CENTER);
            ClipManager.replaceMark(movieMark);
            if(timelineView != null){
                timelineView.onSubtitleSelected(movieMark, true);
            }
        }
    }
    
    /**
     * Unlike onAlignLeft and onAlignCenter, the sticker branch clears the sticker marks twice before
     * re-adding.
     */
    @Override
    public final void onAlignRight() {
        float progress = VideoEditManager.getCurrentPlayCorrectionProgress();
        if (stickerMark != null) {
            stickerMark.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
            SubtitleTimeline.updateMark(stickerMark);
            if(timelineView != null) {
                timelineView.onClearStickerMarks();
                timelineView.onClearStickerMarks();
                timelineView.onMarksAdded(
                        NetworkUtils.mergeMarks(
                                SubtitleTimeline.findMarksAt(progress),
                                VideoTimeline.findMarksAt(progress)
                        )
                );
            }
        } else if (movieMark != null) {
            movieMark.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
            ClipManager.replaceMark(movieMark);
            if(timelineView != null){
                timelineView.onSubtitleSelected(movieMark, true);
            }
        }
    }
    
    /**
     * Color and lightness are set together. A sticker edit clears the sticker marks twice before
     * re-adding them.
     */
    @Override
    public final void onColorChanged(String color, float lightness) {
        float progress = VideoEditManager.getCurrentPlayCorrectionProgress();
        if (stickerMark != null) {
            stickerMark.setFontColor(color);
            stickerMark.setColorLightness(lightness);
            SubtitleTimeline.updateMark(stickerMark);
            if(timelineView != null) {
                timelineView.onClearStickerMarks();
                timelineView.onClearStickerMarks();
                timelineView.onMarksAdded(
                        NetworkUtils.mergeMarks(
                                SubtitleTimeline.findMarksAt(progress),
                                VideoTimeline.findMarksAt(progress)
                        )
                );
            }
        } else if (movieMark != null) {
            movieMark.setFontColor(color);
            movieMark.setColorLightness(lightness);
            ClipManager.replaceMark(movieMark);
            if(timelineView != null){
                timelineView.onSubtitleSelected(movieMark, true);
            }
        }
    }
    
    /**
     * Does the same work as onColorChanged, for the final value.
     */
    @Override
    public final void onColorChangeFinished(String color, float lightness) {
        float progress = VideoEditManager.getCurrentPlayCorrectionProgress();
        if (stickerMark != null) {
            stickerMark.setFontColor(color);
            stickerMark.setColorLightness(lightness);
            SubtitleTimeline.updateMark(stickerMark);
            if(timelineView != null) {
                timelineView.onClearStickerMarks();
                timelineView.onClearStickerMarks();
                timelineView.onMarksAdded(
                        NetworkUtils.mergeMarks(
                                SubtitleTimeline.findMarksAt(progress),
                                VideoTimeline.findMarksAt(progress)
                        )
                );
            }
        } else if (movieMark != null) {
            movieMark.setFontColor(color);
            movieMark.setColorLightness(lightness);
            ClipManager.replaceMark(movieMark);
            if(timelineView != null){
                timelineView.onSubtitleSelected(movieMark, true);
            }
        }
    }
    
    @Override
    public final void onFontSelected(Font font) {
        // A null font is ignored; otherwise the font's id number is stored on the mark being
        // edited.
        if (font != null) {
            float progress = VideoEditManager.getCurrentPlayCorrectionProgress();
            if (stickerMark != null) { 
                stickerMark.setFontId(font.getFontIdNo());
                SubtitleTimeline.updateMark(stickerMark);
                if(timelineView != null) {
                    timelineView.onClearStickerMarks();
                    timelineView.onMarksAdded(
                            NetworkUtils.mergeMarks(
                                    SubtitleTimeline.findMarksAt(progress),
                                    VideoTimeline.findMarksAt(progress)
                            )
                    );
                }
            } else if (movieMark != null) {
                movieMark.setFontId(font.getFontIdNo());
                ClipManager.replaceMark(movieMark);
                if(timelineView != null){
                    timelineView.onSubtitleSelected(movieMark, true);
                }
            }
        }
    }
    
    @Override
    public void onSingleTapMovieSubtitle(SubtitleView editor) {
        // A single tap only selects the subtitle view; the text is opened for editing on a double
        // tap.
        if (editor != null) {
            editor.setSelected(true);
        }
    }
    
    @Override
    public void onDoubleTapMovieSubtitle(SubtitleView editor) {
        if (editor != null) {
            editor.setSelected(true);
            // A view without a mark opens nothing.
            MovieSubtitleMark mark = editor.getMark();
            if (mark != null) {
                inputLayout.editText.setText(mark.getText());
                int length = mark.getText().length();
                inputLayout.editText.setSelection(length);
                popupPanel.showPanel();
                // Recording the movie mark here makes the send click write the text to movieMark.
                selectedMark = mark;
            }
        }
    }
    
    @Override
    public void onDeleteMovieSubtitle(SubtitleView editor) {
        if (editor != null) {
            Mark mark = editor.getMark();
            if (mark != null) {
                // The mark is passed to ClipManager.addMark and then detached from the view before
                // the screen closes and playback is released.
                ClipManager.addMark(mark);
                editor.setMark(null);
                finish();
                VideoEditParam.setIsAppointPlay(false);
                VideoEditManager.renderDestroy();
            }
        }
    }
    
    @Override
    public final void onStickerSelected(OverlayItem item) {
        StickerSubtitleMark mark = (StickerSubtitleMark) item.getMark();
        // stickerMark is set to the result of mark.copy() while selectedMark keeps the overlay's
        // own mark; the send click checks selectedMark's type and writes stickerMark to
        // SubtitleTimeline.
        stickerMark = (StickerSubtitleMark) mark.copy();
        inputLayout.editText.setText(mark.getText());
        int length = mark.getText().length();
        inputLayout.editText.setSelection(length);
        popupPanel.showPanel();
        selectedMark = item.getMark();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timelineView != null){
            // The limit mark set to "unselect" in onCompletion is set to null once the screen is
            // destroyed.
            timelineView.onLimitMarkChanged(null);
        }
    }
    
    @Override
    public final void onTextStyleSelected(TextStyle textStyle) {
        // Text styles apply only to movie marks; a sticker-only edit ignores the selection.
        if (movieMark != null) {
            movieMark.setTextStyle(textStyle);
            // A style takes over the font color from its start color at full lightness 1.0; a null
            // style is stored but the color is kept.
            if (textStyle != null) {
                movieMark.setFontColor(textStyle.getStartColor());
                movieMark.setColorLightness(1.0F);
            }
            ClipManager.replaceMark(movieMark);
            if(timelineView != null){
                timelineView.onSubtitleSelected(movieMark, true);
            }
        }
    }
    
    /**
     * A user scroll of the mark adjust strip pauses playback.
     */
    @Override
    public final void onUserScrolled() {
        if(timelineView != null){
            timelineView.onPauseRequested();
        }
    }
    
    @Override
    public final void onMarkStart(Mark mark, int type) {
        if(timelineView != null) {
            // The drag handle's start is both the lookup position and, divided by ten, the seek
            // target: a start of 4.0 seeks to 0.4.
            float progress = mark.getStart();
            List<? extends Mark> stickerList = SubtitleTimeline.findMarksAt(progress);
            List<? extends Mark> movieList = VideoTimeline.findMarksAt(progress);
            List<Mark> subtitleList = NetworkUtils.mergeMarks(stickerList, movieList);

            // The HashSet drops marks equal to one another, so a mark found in both lists is added
            // once; the list order is not kept.
            HashSet<Mark> set = new HashSet<>(subtitleList);
            // The type given by the drag listener is passed on to the seek unchanged.
            timelineView.onSeek(progress / 10.0F, type);
            timelineView.onMarksAdded(new ArrayList<>(set));
            // Only movie subtitles are reselected, so their editor follows the drag.
            if (mark instanceof MovieSubtitleMark) {
                timelineView.onSubtitleSelected(mark, true);
            }
        }
    }
    
    @Override
    public final void onMarkEnd(Mark mark, int type) {
        if(timelineView != null) {
            // Same as onMarkStart but at the mark's end, so an end of 6.0 looks up marks at 6.0
            // and seeks to 0.6.
            float progress = mark.getEnd();
            List<? extends Mark> stickerList = SubtitleTimeline.findMarksAt(progress);
            List<? extends Mark> movieList = VideoTimeline.findMarksAt(progress);
            List<Mark> subtitleList = NetworkUtils.mergeMarks(stickerList, movieList);

            HashSet<Mark> set = new HashSet<>(subtitleList);
            timelineView.onSeek(progress / 10.0F, type);
            timelineView.onMarksAdded(new ArrayList<>(set));
            if (mark instanceof MovieSubtitleMark) {
                timelineView.onSubtitleSelected(mark, true);
            }
        }
    }
    
}
