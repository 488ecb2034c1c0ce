/*
 * Hosts a subtitle adjusting screen that pairs a video player fragment with a timeline fragment
 * and relays player, timeline and overlay events between them. At creation it stores copies of the
 * current subtitle marks in reservedMarks. Leaving with back writes that snapshot back to the
 * timeline, while confirming exit keeps the edits. Most handlers repeat one pattern: convert a
 * progress or mark time, scroll the timeline, seek the player, and give it the merged subtitle and
 * video marks active at that time. markId tracks the mark the screen returns to when playback
 * completes.
 */
package com.yixia.videomaster.ui.subtitle;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.HashSet;

import unnamed.AdjustPresenter;
import unnamed.AdjustPresenterImpl;
import unnamed.BackListener;
import unnamed.ClipPlayer;
import unnamed.CompletionListener;
import unnamed.EditPresenter;
import unnamed.EditPresenterImpl;
import unnamed.PlayerPanelListener;
import unnamed.ExitConfirmCallback;
import unnamed.FragmentUtils;
import unnamed.OverlayChangeListener;
import unnamed.MarkTapListener;
import unnamed.MarkUpdateListener;
import unnamed.MovieEditFragment;
import unnamed.NetworkUtils;
import unnamed.OnMarkChangeListener;
import unnamed.OnMarkEditListener;
import unnamed.OnPlayControlListener;
import unnamed.OnScrollListener;
import unnamed.OverlayItem;
import unnamed.PopAnimActivity;
import unnamed.PlayerProgressListener;
import unnamed.StickerMoveListener;
import unnamed.SubtitleTimeline;
import unnamed.TimelineFragment;
import unnamed.OverlayDeleteListener;
import unnamed.VideoTimeline;

public class SubtitleAdjustActivity extends PopAnimActivity
       implements StickerMoveListener,
                  MarkTapListener,
                  OverlayDeleteListener,
                  OverlayChangeListener,
                  MarkUpdateListener,
                  OnMarkEditListener,
                  OnPlayControlListener,
                  OnScrollListener,
                  OnMarkChangeListener,
                  PlayerProgressListener,
                  CompletionListener,
                  PlayerPanelListener
{

    private static final String logTag = SubtitleAdjustActivity.class.getSimpleName();
    /**
     * Wraps the timeline fragment built in onCreate; each handler checks it for null before use.
     */
    private AdjustPresenter presenter;
    /**
     * Wraps the video player fragment; it receives seeks, mark lists, pause requests and cross
     * line toggles.
     */
    private EditPresenter player;
    /**
     * Id of the mark being adjusted. It comes from the launching intent, from saved state after
     * recreation, or from the latest onMarkUpdated, and onCompletion returns to it.
     */
    private String markId;
    /**
     * Snapshot of the subtitle marks taken on first creation; it is written back to
     * SubtitleTimeline on either back path, discarding the edits made here.
     */
    ArrayList<Mark> reservedMarks = new ArrayList<Mark>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_subtitle_edit);
        setNavigationIcon(R.drawable.ic_edit_back_selector);
        setToolbarFlags(984);

        if (toolbar != null) {
            toolbar.titleView.setText(R.string.menu_subtitle);
        }
        setTitle(getString(R.string.card_button_text));
        initToolbar();

        // Confirming exit finishes without restoring reservedMarks, so the edits are kept.
        setExitConfirmCallback(new ExitConfirmCallback() {
            @Override
            public void onConfirm() {
                VideoEditParam.setIsAppointPlay(false);
                VideoEditManager.renderDestroy();
                finish();
            }
        });
        FrameLayout container = (FrameLayout) findViewById(R.id.middle_container);

        // After recreation the snapshot is read from the bundle instead of the live timeline,
        // which may already hold edits; copying the timeline again would lose the starting state.
        if (savedInstanceState != null) {
            markId = savedInstanceState.getString("mark_id");
            reservedMarks = savedInstanceState.getParcelableArrayList("reserved_mark_list");
        } else {
            markId = getIntent().getStringExtra("mark_id");
            reservedMarks.clear();
            // Each mark is stored through copy() rather than by reference.
            for (Mark mark: SubtitleTimeline.getMarks()) {
                reservedMarks.add(mark.copy());
            }
        }


        // Reuses a fragment restored under the "video" tag and adds it only when it is not
        // attached, so a restored fragment is not added a second time.
        MovieEditFragment movieEditFragment = (MovieEditFragment) getSupportFragmentManager().findFragmentByTag("video");
        if (movieEditFragment == null) {
            movieEditFragment = MovieEditFragment.newInstance();
        }
        if (!movieEditFragment.isAdded()) {
            FragmentUtils.addFragmentWithTag(getSupportFragmentManager(), movieEditFragment, R.id.movie_player_container, "video");
        }

        // Listeners are assigned on every creation, whether the fragment is new or reused, and
        // before EditPresenterImpl wraps it.
        movieEditFragment.trackListener = this;
        movieEditFragment.markTapListener = this;
        movieEditFragment.markUpdateListener = this;
        movieEditFragment.overlayChangeListener = this;
        movieEditFragment.markMoveListener = this;
        player = EditPresenterImpl.create(movieEditFragment);

        TimelineFragment timelineFragment = (TimelineFragment) getSupportFragmentManager()
             .findFragmentByTag("adjust");
        if (timelineFragment == null) {
            timelineFragment = TimelineFragment.newInstance();
        }
        // The container is set before the fragment is added, for both a new and a reused fragment.
        timelineFragment.container = container;
        if (!timelineFragment.isAdded()) {
            FragmentUtils.addFragmentWithTag(getSupportFragmentManager(), timelineFragment, R.id.sub_menu_delegate, "adjust");
        }
        presenter = new AdjustPresenterImpl(timelineFragment);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Toolbar back restores the snapshot before finishing, unlike the exit confirmation path.
        setBackListener(new BackListener() {

            @Override
            public void onBack() {
                VideoEditParam.setIsAppointPlay(false);
                VideoEditManager.renderDestroy();
                SubtitleTimeline.setMarks(reservedMarks);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Restores the snapshot after the superclass handles back, so the system back path undoes
        // edits just as the toolbar back does.
        super.onBackPressed();
        SubtitleTimeline.setMarks(reservedMarks);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mark_id", markId);
        outState.putParcelableArrayList("reserved_mark_list", reservedMarks);
    }

    @Override
    public void onMarkTapped(OverlayItem item) {
        if (item == null) {
            return;
        }
        Mark mark = item.getMark();
        if (mark != null) {
            if (presenter != null) {
                presenter.showMark(mark);
            }
        }
    }

    @Override
    public void onSubtitleOverlayDeleted(OverlayItem item) {
        Mark mark = item.getMark();
        if (mark != null) {
            SubtitleTimeline.removeMarkById(mark.getId());
            if (player != null) {
                new StringBuilder("onMiddleTimelineStickerDeleted, destMark: ").append(mark);
                if (presenter != null) {
                    presenter.showMark(null);
                }
            }
        }
    }

    @Override
    public void onStickerOverlayDeleted(OverlayItem item) {
    }

    @Override
    public void onProgress(float progress, ClipPlayer clipPlayer) {
        // Progress is scaled by 10 to get timeline time. For example, progress 2.5 gives time 25,
        // which is used for the scroll and for both mark lookups.
        clipPlayer.seekTo(progress, 1);
        float currentTime = progress * 10f;
        if (presenter != null) {
            presenter.scrollToTime(currentTime);
        }
        // Marks from the subtitle and video timelines at the same time are merged and handed to
        // the player for display.
        if (player != null) {
            player.onMarksAdded(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(currentTime), VideoTimeline.findMarksAt(currentTime)));
        }
    }


    @Override
    public void onCompletion() {
        // Returns to the mark being adjusted: the timeline shows it, the player seeks to its start
        // divided by 10 (start 25 seeks to 2.5, the inverse of the progress scaling), clears
        // sticker marks, then adds the marks active at that start. If markId finds no mark, only
        // the timeline is updated.
        super.onCompletion();
        if (presenter != null) {
            presenter.showMarkById(markId);
        }
        if (player != null) {
            Mark mark = SubtitleTimeline.findMark(markId);
            if (mark != null) {
                player.onSeek(mark.getStart() / 10f, 1);
                player.onClearStickerMarks();
                player.onMarksAdded(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(mark.getStart()), VideoTimeline.findMarksAt(mark.getStart())));
            }
        }
    }

    /**
     * The seek bar and play position handlers sync time and overlays to the reported progress like onProgress, but do
     * not seek.
     */
    @Override
    public void onSeekBarDragged(float progress) {
        float currentTime = progress * 10f;
        if (presenter != null) {
            presenter.scrollToTime(currentTime);
        }
        if (player != null) {
            player.onMarksAdded(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(currentTime), VideoTimeline.findMarksAt(currentTime)));
        }
    }

    @Override
    public void onSeekBarReleased(float progress) {
        float currentTime = progress * 10f;
        if (presenter != null) {
            presenter.scrollToTime(currentTime);
        }
        if (player != null) {
            player.onMarksAdded(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(currentTime), VideoTimeline.findMarksAt(currentTime)));
        }
    }

    @Override
    public void onPlayPositionChanged(float progress) {
        float currentTime = progress * 10f;
        if (presenter != null) {
            presenter.scrollToTime(currentTime);
        }
        if (player != null) {
            player.onMarksAdded(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(currentTime), VideoTimeline.findMarksAt(currentTime)));
        }
    }

    @Override
    public void onPlayPaused() {
    }

    @Override
    public void onScroll(float relativeScroll, float logicScroll) {
        // Any timeline scroll asks the player to pause; the scroll values play no other part.
        new StringBuilder("onScrollingFinished, currentValue: ").append(relativeScroll).append(", offset: ").append(logicScroll);
        if (player != null) {
            player.onPauseRequested();
        }
    }

    @Override
    public void onMarkStarted(Mark mark, int slot) {
        if (player != null) {
            new StringBuilder("onZipperViewAdjustStart, destMark: ").append(mark);
            float currentTime = mark.getStart();
            HashSet<Mark> all = new HashSet<>();
            all.addAll(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(currentTime), VideoTimeline.findMarksAt(currentTime)));
            if (slot == 0) {
                all.add(mark);
            }
            new StringBuilder("onZipperViewAdjustStart, all: ").append(all);
            player.onSeek(currentTime / 10f, slot);
            player.onMarksAdded(new ArrayList<Mark>(all));

            if (presenter != null) {
                presenter.reset();
            }
        }

    }

    @Override
    public void onMarkEnded(Mark mark, int slot) {
        // Same as onMarkStarted, but it uses the mark's end time and does not reset the presenter.
        if (player != null) {
            new StringBuilder("onZipperViewAdjustEnd, destMark: ").append(mark);
            float currentTime = mark.getEnd();
            HashSet<Mark> all = new HashSet<>();
            all.addAll(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(currentTime), VideoTimeline.findMarksAt(currentTime)));
            if (slot == 0) {
                all.add(mark);
            }
            new StringBuilder("onZipperViewAdjustEnd, all: ").append(all);
            player.onSeek(currentTime / 10f, slot);
            player.onMarksAdded(new ArrayList<Mark>(all));
        }
    }

    @Override
    public void onMarkEdit(Mark mark) {
        // Selects the mark in SubtitleTimeline, seeks to its start, shows the marks there, and
        // shows it on the timeline; nothing happens without a player.
        if (player != null) {
            new StringBuilder("onBubbleSelected, destMark: ").append(mark);
            float currentTime = mark.getStart();
            SubtitleTimeline.selectMark(mark.getId());
            player.onSeek(currentTime / 10f, 1);
            player.onMarksAdded(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(currentTime), VideoTimeline.findMarksAt(currentTime)));
            if (presenter != null) {
                presenter.showMark(mark);
            }
        }
    }

    @Override
    public void onMarkUpdated(OverlayItem item) {
        // Records only the id, for onCompletion to use; an item without a mark keeps the previous
        // id.
        Mark mark = item.getMark();
        if (mark != null) {
            markId = mark.getId();
        }
    }

    @Override
    public void onOverlayChanged(OverlayItem item) {
        if (item == null) {
            return;
        }
        if (item.getMark() == null) {
            return;
        }

        // Seeks to the changed mark's start and shows the marks there. The timeline still shows
        // the mark by id when there is no player.
        if (player != null) {
            player.onSeek(item.getMark().getStart() / 10f, 1);
            player.onMarksAdded(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(item.getMark().getStart()), VideoTimeline.findMarksAt(item.getMark().getStart())));
        }
        String id = item.getMark().getId();

        if (presenter != null) {
            presenter.showMarkById(id);
        }
    }

    @Override
    public void onPlay() {
        // Cross lines are shown when play starts and hidden when playback pauses.
        if (player != null) {
            player.onShowCrossLines();
        }
    }

    @Override
    public void onPausePlayback() {
        if (player != null) {
            player.onHideCrossLines();
        }
    }

    @Override
    public void onStickerMoved(OverlayItem item) {
        if (item == null) {
            return;
        }
        if (item.getMark() == null) {
            return;
        }

        // Same sync as onOverlayChanged, except that the timeline receives the mark object instead
        // of its id.
        if (player != null) {
            player.onSeek(item.getMark().getStart() / 10f, 1);
            player.onMarksAdded(NetworkUtils.mergeMarks(SubtitleTimeline.findMarksAt(item.getMark().getStart()), VideoTimeline.findMarksAt(item.getMark().getStart())));
        }

        if (presenter != null) {
            presenter.showMark(item.getMark());
        }
    }
}
