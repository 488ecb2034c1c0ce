/*
 * Lets the user pick music for a MusicMark through a MusicSelectFragment hosted in the container
 * and a MusicSearchView that feeds queries to it. When the fragment reports a change,
 * onMusicChanged fills the mark from the chosen track and stores it. onMusicConfirmed then
 * registers it as background music with VideoEditManager and records its music type, which later
 * decides where MusicEditActivity saves or removes it. The mark and last result survive
 * recreation; back removes the mark and returns the result as cancelled.
 */
package com.yixia.videomaster.ui.dubbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.MusicSelectParam;
import com.yixia.videomaster.data.api.music.MusicResultData;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.data.music.MusicSystemDataSource;
import com.yixia.videomaster.ui.dubbing.widget.MusicSearchView;

import unnamed.ActivityUtils;
import unnamed.BackListener;
import unnamed.DensityUtils;
import unnamed.FragmentUtils;
import unnamed.MusicChangeListener;
import unnamed.MusicConfirmListener;
import unnamed.MusicMarkManager;
import unnamed.MusicSelectFragment;
import unnamed.MusicTimeline;
import unnamed.MusicVisibilityListener;
import unnamed.OptionSelectListener;
import unnamed.PopAnimActivity;
import unnamed.SearchTextListener;

public class MusicSearchActivity extends PopAnimActivity implements OptionSelectListener,
        MusicConfirmListener, MusicChangeListener, MusicVisibilityListener, SearchTextListener {
    /**
     * mark and result are package-private so the nested listeners can read them; result keeps the
     * latest track passed to onMusicChanged.
     */
    MusicMark mark;
    MusicResultData result;
    MusicSearchView searchView;
    MusicSelectFragment fragment;
    private TextView cancelButton;
    private TextView confirmButton;
    private int page = 1;
    private FrameLayout container;

    public static Intent createIntent(Context context, MusicMark mark) {
        Intent intent = new Intent(context, MusicSearchActivity.class);
        intent.putExtra("destMark", mark);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_search);
        container = (FrameLayout) findViewById(R.id.container);
        setToolbarFlags(1008);
        setTitle(getString(R.string.add_music));
        setRightIcon(R.drawable.ic_enter_blue);
        initToolbar();
        if (getIntent() == null) {
            finish();
        }
        // After recreation both the mark and the last result come from saved state; on a fresh
        // start only the mark exists, taken from the intent under destMark.
        if (savedInstanceState != null) {
            mark = savedInstanceState.getParcelable("destMark");
            result = savedInstanceState.getParcelable("music");
        } else {
            mark = getIntent().getParcelableExtra("destMark");
        }

        confirmButton = (TextView) findViewById(R.id.text_music_action_confirm);
        cancelButton = (TextView) findViewById(R.id.text_music_action_cancel);

        searchView = (MusicSearchView) findViewById(R.id.search_view);

        ActivityUtils.hideSoftInput(searchView.searchEdit);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on every focus gain; the fragment is added once and the listeners are bound
        // each time.
        if (hasFocus) {
            // Looking up the tag first reuses a fragment restored by the fragment manager, so
            // recreation does not add a second copy.
            if (fragment == null) {
                fragment = (MusicSelectFragment) getSupportFragmentManager()
                        .findFragmentByTag("music_select_fragment");
            }
            if (fragment == null) {
                fragment = MusicSelectFragment.newInstance();
                FragmentUtils.addFragmentWithTag(getSupportFragmentManager(), fragment,
                        R.id.container, "music_select_fragment");
            }
            // Each pass assigns new click handlers, replacing the previous ones.
            fragment.selectionCallback = this;
            searchView.bindListener(this);
            confirmButton.setOnClickListener(new SearchOnConfirm(this));
            cancelButton.setOnClickListener(new CloseOnCancel(this));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setBackListener(new RemoveMarkOnBack(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("destMark", mark);
        outState.putParcelable("music", result);
    }

    @Override
    public final void onOptionSelected(int position) {
    }

    @Override
    public final void onSelectedMusicShown() {
        // While a selection is shown, the container keeps header_height at the top and 125dp,
        // converted to pixels, at the bottom; onSelectedMusicHidden drops the bottom margin back
        // to 0.
        int topMargin = getResources().getDimensionPixelSize(R.dimen.header_height);
        int bottomMargin = DensityUtils.dpToPx(getResources(), 125.0F);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(0, topMargin, 0, bottomMargin);
        container.setLayoutParams(params);
    }

    @Override
    public final void onSelectedMusicHidden() {
        int margin = getResources().getDimensionPixelSize(R.dimen.header_height);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(0, margin, 0, 0);
        container.setLayoutParams(params);
    }

    @Override
    public final void onMusicChanged(MusicResultData data) {
        if (data != null) {
            // The duration is recomputed from the cached file and kept as a string on data, so it
            // is parsed twice below.
            data.duration = String.valueOf(MusicSystemDataSource.getInstance().getMusicTime(data.cache_path));
            result = data;
            if (mark != null) {
                // End is start plus duration / 100, capped at the timeline maximum: start 20 with
                // duration 12000 gives 140, and trimOut then becomes (140 - 20) / 10 = 12.0 with
                // trimIn 0.
                float end = mark.getStart() + Float.parseFloat(data.duration) / 100.0F;
                end = Math.min(MusicTimeline.getMaxDuration(), end);
                mark.setEnd(end);
                mark.setDraw(true);
                mark.setPath(data.cache_path);
                mark.setTitle(data.music_name);
                mark.setMusicDuration(Long.parseLong(data.duration));
                // Type 0 adds the mark first and replaces it after the trim is set; type 1 sets
                // the trim and updates the timeline; any other type only changes the mark object.
                if (MusicSelectParam.getSelectMusicType() == 0) {
                    MusicMarkManager.addMark(mark);
                    mark.setTrimIn(0);
                    mark.setTrimOut((mark.getEnd() - mark.getStart()) / 10);
                    MusicMarkManager.replaceMark(mark);
                } else if (MusicSelectParam.getSelectMusicType() == 1) {
                    mark.setTrimIn(0);
                    mark.setTrimOut((mark.getEnd() - mark.getStart()) / 10);
                    MusicTimeline.updateMark(mark);
                }

            }
        }
    }

    @Override
    public final void onMusicConfirmed(MusicResultData data) {
        // MusicSelectActivity.instance is finished before the null checks, so confirming closes it
        // even when no music or mark is present.
        MusicSelectActivity.instance.finish();
        if (data != null && mark != null) {

            // addBGMusic receives the start divided by 10 and returns the id that the edit screen
            // later uses for its trim, volume, fade and deletion calls.
            mark.setMusicId(VideoEditManager.addBGMusic(mark.getPath(), mark.getStart() / 10));
            // The music type set here matches the select type, so MusicEditActivity saves or
            // removes the mark in the same store.
            if (MusicSelectParam.getSelectMusicType() == 0) {
                mark.setMusicType(0);
                MusicMarkManager.replaceMark(mark);
            } else if (MusicSelectParam.getSelectMusicType() == 1) {
                mark.setMusicType(1);
                MusicTimeline.updateMark(mark);
            }
        }
    }

    @Override
    public final void onSearch(String searchString) {
        // The keyboard is hidden before the fragment runs the query.
        ActivityUtils.hideSoftInput(searchView);
        fragment.search(searchString);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0, 0 turns off the transition animation; finish does the same, so both back and
        // finish close without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    static final class SearchOnConfirm implements View.OnClickListener {
        final MusicSearchActivity activity;

        SearchOnConfirm(MusicSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // The query is the value returned by searchView.bindListener, which also receives this
            // activity as its listener.
            this.activity.fragment.search(this.activity.searchView.bindListener(this.activity));
        }
    }

    static final class CloseOnCancel implements View.OnClickListener {
        final MusicSearchActivity activity;

        CloseOnCancel(MusicSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            this.activity.finish();
        }
    }

    static final class RemoveMarkOnBack implements BackListener {
        final MusicSearchActivity activity;

        RemoveMarkOnBack(MusicSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onBack() {
            // The mark is dropped from MusicMarkManager, and the last chosen track, possibly null,
            // is returned with RESULT_CANCELED.
            if (this.activity.mark != null) {
                MusicMarkManager.removeMark(this.activity.mark);
            }
            Intent intent = new Intent();
            intent.putExtra("music", this.activity.result);
            this.activity.setResult(RESULT_CANCELED, intent);
            this.activity.finish();
        }
    }
}
