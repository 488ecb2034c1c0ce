/*
 * Hosts the music picker for one MusicMark taken from the intent or from saved state, and hands
 * that mark to a tagged MusicCategoryFragment that is created once and reused after recreation.
 * Labels and stores depend on MusicSelectParam.getSelectMusicType(): 0 uses MusicMarkManager and 1
 * uses MusicTimeline. Tapping the title opens an OptionPopupWindow whose choice comes back through
 * onOptionSelected and then switchTab, which changes what the fragment shows. A picked track fills
 * in the mark in onMusicSelected, and onMusicConfirmed then adds it to VideoEditManager and stores
 * the returned id. Leaving by back removes the mark from its store and returns RESULT_CANCELED
 * with the last picked track.
 */
package com.yixia.videomaster.ui.dubbing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.MusicSelectParam;
import com.yixia.videomaster.data.api.music.MusicResultData;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.data.music.MusicSystemDataSource;
import com.yixia.videomaster.widget.Toolbar;

import unnamed.BackListener;
import unnamed.MusicConfirmListener;
import unnamed.MusicCategoryFragment;
import unnamed.MusicSelectListener;
import unnamed.MusicVisibilityListener;
import unnamed.OptionPopupWindow;
import unnamed.OptionSelectListener;
import unnamed.PopAnimActivity;
import unnamed.DensityUtils;
import unnamed.FragmentUtils;
import unnamed.MusicMarkManager;
import unnamed.MusicTimeline;
import unnamed.ScreenUtils;

public class MusicSelectActivity extends PopAnimActivity implements OptionSelectListener,MusicConfirmListener,MusicSelectListener,MusicVisibilityListener {
    /**
     * Points at the live activity from onCreate until onDestroy clears it, and is null otherwise.
     */
    public static MusicSelectActivity instance;
    private static final String TAG = MusicSelectActivity.class.getSimpleName();
    private FrameLayout fragmentContainer;
    private MusicCategoryFragment musicFragment;
    /**
     * The mark being filled in; its music type is forced to match the global select type in
     * onCreate.
     */
    MusicMark destMark;
    /**
     * Tab index 0, 1 or 2, matching the popup's three options; starting at 1 makes the popup
     * preselect the second option until another tab is chosen.
     */
    int currentTab = 1;
    /**
     * Last track passed to onMusicSelected, null until then; it is saved across recreation and
     * returned in the "music" extra.
     */
    MusicResultData music;


    /**
     * The "destMark" key must match the one onCreate reads back from the intent.
     */
    public static Intent createIntent(Context context, MusicMark musicMark) {
        Intent intent = new Intent(context, MusicSelectActivity.class);
        intent.putExtra("destMark", musicMark);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_music_select_layout);
        MusicSelectActivity.instance = this;
        this.fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);

        setToolbarFlags(1008);
        // Types other than 0 and 1 leave the title unchanged.
        if(MusicSelectParam.getSelectMusicType() == 0){
            setTitle(getString(R.string.network_music));
        }else if(1 == MusicSelectParam.getSelectMusicType()){
            setTitle(getString(R.string.comic_music));
        }
        showRightButton();
        // Makes the toolbar's left icon a 44dp square aligned to the end and vertically centred;
        // the wrap-content (-2) sizes are overwritten at once.
        if (this.toolbar != null) {
            Toolbar toolbar = this.toolbar;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            params.width = DensityUtils.dpToPx(toolbar.getResources(), 44);
            params.height = DensityUtils.dpToPx(toolbar.getResources(), 44);
            toolbar.leftIcon.setLayoutParams(params);
        }
        initToolbar();
        // A fresh popup is built on every tap, with option labels chosen by the current select
        // type.
        getTitleView().setOnClickListener(new android.view.View.OnClickListener() {

            public final void onClick(View view) {
                OptionPopupWindow window = new OptionPopupWindow(MusicSelectActivity.this);
                View anchorView = MusicSelectActivity.this.getTitleView();
                window.anchorView = LayoutInflater.from(window.activity).inflate(R.layout.music_select_option_popup2, null);
                window.setContentView(window.anchorView);
                View contentView = window.getContentView();
                if (Build.VERSION.SDK_INT >= 19) {
                    contentView.setSystemUiVisibility(5894);
                }
                // Sized from the screen: on a 1080x1920 screen that is 864 by 345 pixels after
                // truncation.
                window.setWidth((int) (ScreenUtils.getScreenWidth() * 0.8f));
                window.setHeight((int) (ScreenUtils.getScreenHeight() * 0.18f));
                window.setFocusable(true);
                // A background drawable plus outside touch lets touches outside the popup dismiss
                // it.
                window.setBackgroundDrawable(new ColorDrawable());
                window.setOutsideTouchable(true);
                window.update();
                window.firstOption = (RadioButton) window.anchorView.findViewById(R.id.first_option);
                window.secondOption = (RadioButton) window.anchorView.findViewById(R.id.second_option);
                window.thirdOption = (RadioButton) window.anchorView.findViewById(R.id.third_option);
                window.firstOption.setOnClickListener(window);
                window.secondOption.setOnClickListener(window);
                window.thirdOption.setOnClickListener(window);
                if(MusicSelectParam.getSelectMusicType() == 0){
                    window.firstOption.setText(window.activity.getString(R.string.hot));
                    window.secondOption.setText(window.activity.getString(R.string.network_music));
                    window.thirdOption.setText(window.activity.getString(R.string.my_collection));
                }else if(1 == MusicSelectParam.getSelectMusicType()){
                    window.firstOption.setText(window.activity.getString(R.string.cicomic_hot));
                    window.secondOption.setText(window.activity.getString(R.string.comic_music));
                    window.thirdOption.setText(window.activity.getString(R.string.cicomic_my_collection));
                }
                if (!window.isShowing()) {
                    // Gravity 49 is TOP (48) with CENTER_HORIZONTAL (1), so the popup is centred
                    // and pushed down by the title view's height.
                    window.showAtLocation(anchorView, 49, 0, anchorView.getHeight());
                } else {
                    window.dismiss();
                }
                window.setOnDismissListener(new OptionPopupWindow.IgnoreDismissListener(window));
                // Preselects the option for the current tab; any other value selects nothing.
                switch (MusicSelectActivity.this.currentTab) {
                    case 0:
                        window.selectOption(window.firstOption);
                        return;
                    case 1:
                        window.selectOption(window.secondOption);
                        return;
                    case 2:
                        window.selectOption(window.thirdOption);
                        return;
                    default:
                        return;
                }
            }
        });

        if(getIntent() == null)
            finish();

        // Saved state wins over the intent so a recreated activity keeps the mark's edits and the
        // picked track.
        if(savedInstanceState != null) {
            destMark = savedInstanceState.getParcelable("destMark");
            music = savedInstanceState.getParcelable("music");
        }else{
            destMark = getIntent().getParcelableExtra("destMark");

        }
        // destMark must be non-null here; it is given the global select type before the fragment
        // receives it.
        if(MusicSelectParam.getSelectMusicType() == 0) {
            destMark.setMusicType(0);
        }else if(MusicSelectParam.getSelectMusicType() == 1) {
            destMark.setMusicType(1);
        }
        // A fragment the manager kept across recreation is reused.
        musicFragment = (MusicCategoryFragment) getSupportFragmentManager().findFragmentByTag("music_select_fragment");
        if(musicFragment == null) {
            musicFragment = MusicCategoryFragment.newInstance();
            FragmentUtils.addFragmentWithTag(getSupportFragmentManager(), musicFragment, R.id.fragment_container, "music_select_fragment");
        }
        // The fragment gets this same mark object, so its edits and the activity's share one
        // instance.
        musicFragment.musicMark = destMark;
        musicFragment.visibilityListener = this;
    }


    /**
     * Registers a toolbar back handler that repeats the onBackPressed cleanup, then finishes.
     */
    @Override protected void onStart() {
        super.onStart();
        setBackListener(new BackListener() {
            @Override
            public final void onBack() {
                // Type 0 marks are removed from MusicMarkManager and all others from
                // MusicTimeline, undoing what onMusicSelected added.
                if(destMark != null) {
                    if (destMark.getMusicType() == 0) {
                        MusicMarkManager.removeMark(destMark);
                    } else {
                        MusicTimeline.removeMark(destMark);
                    }
                }
                Intent i = new Intent();
                i.putExtra("music", music);
                // Even a cancel carries the last picked track, which may be null.
                setResult(Activity.RESULT_CANCELED, i);
                MusicSelectActivity.this.finish();
            }
        });
    }

    @Override public void onBackPressed() {
        if(destMark != null) {
            if (destMark.getMusicType() == 0) {
                MusicMarkManager.removeMark(destMark);
            } else {
                MusicTimeline.removeMark(destMark);
            }
        }
        Intent i = new Intent();
        i.putExtra("music", music);
        setResult(Activity.RESULT_CANCELED, i);
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved under the keys onCreate reads back.
        outState.putParcelable("destMark", destMark);
        outState.putParcelable("music", music);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicSelectActivity.instance = null;
    }

    @Override
    public final void onOptionSelected(int index) {
        switch (index) {
            case 0:
                if(MusicSelectParam.getSelectMusicType() == 0){
                    switchTab(getString(R.string.hot), 0);
                }else if(1 == MusicSelectParam.getSelectMusicType()){
                    switchTab(getString(R.string.cicomic_hot), 0);
                }

                return;
            case 1:
                if(MusicSelectParam.getSelectMusicType() == 0){
                    switchTab(getString(R.string.network_music), 1);
                }else if(1 == MusicSelectParam.getSelectMusicType()){
                    switchTab(getString(R.string.comic_music), 1);
                }
                return;
            case 2:
                if(MusicSelectParam.getSelectMusicType() == 0){
                    switchTab(getString(R.string.my_collection), 2);
                }else if(1 == MusicSelectParam.getSelectMusicType()){
                    switchTab(getString(R.string.cicomic_my_collection), 2);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Records the tab and title, clears the fragment's selection, then sets the search type (tab 0
     * gives 1, tab 1 gives 0, tab 2 gives 2) and shows that tab's view; with no fragment only the
     * tab and title change.
     */
    private void switchTab(String title, int index) {

        this.currentTab = index;

        setTitle(title);

        if(musicFragment!=null){
            musicFragment.clearSelection();

            switch (index){
                case 0:
                    MusicSelectParam.setSearchMusicType(1);
                    musicFragment.contentLayout.setVisibility(View.GONE);
                    musicFragment.viewPager.setVisibility(View.GONE);
                    musicFragment.container.setVisibility(View.VISIBLE);
                    // Tabs 0 and 2 hide the category pager and content, show the list container
                    // and load their lists asynchronously through the fragment's presenter.
                    musicFragment.presenter.loadMyMusic(new MusicCategoryFragment.MyMusicCallback(musicFragment));
                    break;
                case 1:
                    musicFragment.searchButton.setVisibility(View.VISIBLE);
                    MusicSelectParam.setSearchMusicType(0);
                    // Categories are fetched only while the static count is 0; otherwise the
                    // already loaded content is shown again.
                    if(MusicCategoryFragment.categoryCount == 0){
                        musicFragment.loadCategories();
                    }else{
                        musicFragment.showContent();
                    }
                    break;
                case 2:
                    MusicSelectParam.setSearchMusicType(2);
                    musicFragment.contentLayout.setVisibility(View.GONE);
                    musicFragment.viewPager.setVisibility(View.GONE);
                    musicFragment.container.setVisibility(View.VISIBLE);
                    musicFragment.contentLayout.setVisibility(View.GONE);
                    musicFragment.presenter.loadLocalMusic(new MusicCategoryFragment.LocalMusicCallback(musicFragment));
                    break;
                default:
                    break;
            }

        }


    }



    /**
     * Keeps the fragment below the toolbar and leaves 125dp free at the bottom; at density 2 that
     * bottom margin is 250 pixels.
     */
    @Override
    public final void onSelectedMusicShown() {
        Resources res = this.getResources();
        int toolbarHeight = res.getDimensionPixelSize(R.dimen.toolbar_height);
        int panelHeight = DensityUtils.dpToPx(this.getResources(),125.0F);
        (new Object[1])[0] = panelHeight;

        ViewGroup.MarginLayoutParams ep = (FrameLayout.LayoutParams) this.fragmentContainer.getLayoutParams();
        ep.setMargins(0, toolbarHeight, 0, panelHeight);
        this.fragmentContainer.setLayoutParams(ep);
    }

    /**
     * Removes the bottom margin again and keeps the toolbar offset.
     */
    public final void onSelectedMusicHidden() {
        Resources res2 = this.getResources();
        int toolbarHeight = res2.getDimensionPixelSize(R.dimen.toolbar_height);

        ViewGroup.MarginLayoutParams ep = (FrameLayout.LayoutParams) this.fragmentContainer.getLayoutParams();
        ep.setMargins(0, toolbarHeight, 0, 0);
        this.fragmentContainer.setLayoutParams(ep);

    }

    /**
     * Null data is ignored; otherwise the duration is read from the cached file and the mark gets
     * end, path, title and trim values.
     */
    @Override
    public void onMusicSelected(MusicResultData data) {
        if(data != null) {
            data.duration = String.valueOf(MusicSystemDataSource.getInstance().getMusicTime(data.cache_path));
            music = data;
            if(destMark!=null){
                // End is start plus duration/100, capped at the timeline maximum: start 50 with
                // duration 3000 gives 80, unless the cap is lower.
                float end = Math.min(destMark.getStart() +  Float.parseFloat(data.duration) / 100.0F, MusicTimeline.getMaxDuration());
                destMark.setEnd(end);
                destMark.setDraw(true);
                destMark.setPath(data.cache_path);
                destMark.setTitle(data.music_name);
                destMark.setMusicDuration(Long.parseLong(data.duration));
                if(MusicSelectParam.getSelectMusicType() == 0) {
                    MusicMarkManager.addMark(destMark);
                    destMark.setTrimIn(0);
                    // Trim out is the mark's span divided by 10, so a 50 to 80 mark gets 3; a type
                    // 0 mark is added first and then replaced once the trim is set.
                    destMark.setTrimOut((destMark.getEnd() - destMark.getStart()) / 10);
                    MusicMarkManager.replaceMark(destMark);
                }else if(MusicSelectParam.getSelectMusicType() == 1) {
                    destMark.setTrimIn(0);
                    destMark.setTrimOut((destMark.getEnd() - destMark.getStart()) / 10);
                    MusicTimeline.updateMark(destMark);
                }
            }

        }
    }

    /**
     * Null music or a null mark changes nothing; otherwise the mark's path is added at start/10
     * with trim out duration/10, so start 80 is passed as 8.0.
     */
    @Override
    public void onMusicConfirmed(MusicResultData music) {
        if(music != null) {
            if (destMark != null) {
                int musicId = VideoEditManager.addBGMusic(destMark.getPath(), destMark.getStart() / 10.0f);
                VideoEditManager.changeBGMusicTrimOut(musicId, destMark.getDuration() / 10.0f);
                // The id from VideoEditManager is kept on the mark, and the mark is written back
                // to the store for its type.
                destMark.setMusicId(musicId);
                if (MusicSelectParam.getSelectMusicType() == 0) {
                    destMark.setMusicType(0);
                    MusicMarkManager.replaceMark(destMark);
                new StringBuilder("Add music: ").append(MusicMarkManager.getMarks());
                } else if (MusicSelectParam.getSelectMusicType() == 1) {
                    destMark.setMusicType(1);
                    MusicTimeline.updateMark(destMark);
                }
            }
        }
    }


}
