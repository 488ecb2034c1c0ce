/*
 * Shows online music categories as tabbed pages, or an empty-state view or a loaded music list in
 * a shared container, and tracks one selected track. onCreateView resets the shared static state
 * and posts loadCategories, which requests the category list and, on success, fills the tab titles
 * and calls showContent to build the pager; failures and null bodies go to showEmptyState. Picks
 * from any page or list come back through onMusicSelected, which toggles a SelectedMusicFragment
 * in the activity and forwards the pick to the host activity. The public static fields are also
 * read and written by MusicListAdapter and MusicSelectPagerAdapter, so every instance shares one
 * selection state.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.yixia.videomaster.data.MusicSelectParam;
import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;
import com.yixia.videomaster.data.api.music.MusicCategoryResult;
import com.yixia.videomaster.data.api.music.MusicResultData;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.data.music.MusicSystemDataSource;
import com.yixia.videomaster.ui.dubbing.MusicSearchActivity;
import com.yixia.videomaster.ui.dubbing.widget.MusicSelectMyLayout;
import com.yixia.videomaster.ui.dubbing.widget.MusicSelectNullLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MusicCategoryFragment extends Fragment implements MusicSearchListener,
        MusicPlayStateListener, MusicItemSelectListener, MusicListLoadListener {
    /**
     * Page count read by MusicSelectPagerAdapter.getCount. It is set from the category response
     * size and reset to 0 in onCreateView.
     */
    public static int categoryCount = 0;
    /**
     * Source type of the last pick as passed to onMusicSelected, or -1 before the first pick;
     * clearSelection leaves it unchanged.
     */
    public static int selectedIndex = -1;
    /**
     * cache_path of the highlighted row. MusicListAdapter compares each bound item against it, and
     * clearing sets it to an empty string.
     */
    public static String selectedCachePath = "";
    /**
     * Whether the selected track is playing; MusicListAdapter rotates the highlighted cover only
     * while this is true.
     */
    public static boolean isPlaying = false;

    public LinearLayout contentLayout;
    public ViewPager viewPager;
    public FrameLayout container;
    public MusicRepositoryImpl presenter;
    /**
     * Told when the selected-music panel is shown or hidden; calls are skipped while it is null.
     */
    public MusicVisibilityListener visibilityListener;
    SlidingTabLayout tabLayout;
    String[] tabTitles;
    MusicCategoryResult categoryResult;
    ArrayList<TabItem> tabTitleProviders = new ArrayList<>();
    LoadingDialogFragment loadingFragment;
    /**
     * Tag under which the loading dialog is added, so onCreateView can find a dialog the fragment
     * manager already holds instead of creating a second one.
     */
    public String loadingTag = "tag_dialog";
    private MusicSelectPagerAdapter pagerAdapter;
    private MusicSelectMyLayout myMusicLayout;
    private MusicSelectListener listener;
    /**
     * Current pick. A later pick with the same cache_path clears it instead of reselecting it.
     */
    private MusicResultData selectedMusic;
    public View searchButton;
    public MusicMark musicMark;

    /**
     * Creates a new instance with empty arguments.
     */
    public static MusicCategoryFragment newInstance() {
        MusicCategoryFragment fragment = new MusicCategoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override()
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // Picks reach the host activity only if it implements MusicSelectListener; otherwise
            // the cast fails and picks are not forwarded.
            listener = (MusicSelectListener) activity;
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_select_activity2, group, false);
        // These static fields outlive any single fragment, so values left by an earlier instance
        // are cleared before loading starts.
        selectedCachePath = "";
        categoryCount = 0;
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        container = (FrameLayout) view.findViewById(R.id.container);
        presenter = MusicRepositoryImpl.create(MusicSystemDataSource.getInstance());
        // The pager stays hidden and the container visible until categories arrive or an empty
        // state replaces it.
        contentLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        searchButton = view.findViewById(R.id.music_search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(MusicSearchActivity.createIntent(getActivity(), musicMark));
                // Passing 0 for both animations right after starting the search screen suppresses
                // the window transition.
                getActivity().overridePendingTransition(0, 0);
            }
        });
        loadingFragment = (LoadingDialogFragment) getFragmentManager().findFragmentByTag(loadingTag);
        if (loadingFragment == null) {
            loadingFragment = new LoadingDialogFragment();
        }
        final LoadingDialogFragment dialog = loadingFragment;
        // The loading text is applied when the dialog reports that it has been created.
        dialog.listener = new DialogCallback() {
            @Override
            public void onCreated() {
                dialog.setMessage(getContext().getString(R.string.xx_loading));
            }
        };
        // The loading dialog cannot be shown while the fragment manager is still adding this
        // fragment, so the first load starts once the view is attached.
        view.post(new Runnable() {
            @Override
            public void run() {
                loadCategories();
            }
        });
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Handles a pick from any list. Example: a pick with sourceType 2 after a pick with 0
     * refreshes the pager so page 0 resets its adapter selection, then stores 2; picking the
     * already selected track again clears the selection.
     */
    @Override
    public void onMusicSelected(MusicResultData music, int sourceType) {
        if (selectedIndex != sourceType) {
            // The refresh must run before selectedIndex changes, because the pager reads the old
            // index to find the page to reset.
            if (selectedIndex != -1 && pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            selectedIndex = sourceType;
        }
        if (selectedMusic != null && selectedMusic.cache_path.equals(music.cache_path)) {
            clearSelection();
        } else {
            selectedMusic = music;
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            SelectedMusicFragment selectedMusicFragment = (SelectedMusicFragment) fragmentManager.findFragmentByTag("tag_selected_music_frag");
            // First pick: create the panel, announce it, forward the pick and add the panel under
            // the tag that clearSelection later looks up.
            if (selectedMusicFragment == null) {
                selectedMusicFragment = new SelectedMusicFragment();
                selectedMusicFragment.searchListener = this;
                if (visibilityListener != null) {
                    visibilityListener.onSelectedMusicShown();
                }
                if (listener != null) {
                    listener.onMusicSelected(music);
                }
                selectedMusicFragment.showMusic(music);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.disallowAddToBackStack();
                ft.replace(R.id.music_select_container, selectedMusicFragment, "tag_selected_music_frag");
                ft.commit();
                // Playback changes from the panel come back to onPlayingChanged.
                selectedMusicFragment.playbackListener = this;
            } else {
                if (listener != null) {
                    listener.onMusicSelected(music);
                }
                selectedMusicFragment.showMusic(music);
            }
        }
    }

    /**
     * A page reporting no items switches the whole fragment to the generic empty state 0.
     */
    @Override
    public void onListEmpty() {
        showEmptyState(0);
    }

    /**
     * Only dismisses the loading dialog; the total is not used.
     */
    @Override
    public void onTotalLoaded(int total) {
        if (loadingFragment != null) {
            loadingFragment.dismiss();
        }
    }

    /**
     * Shows the loading dialog and requests the category list asynchronously. Every outcome of the
     * request dismisses the dialog through onTotalLoaded.
     */
    public final void loadCategories() {
        // Showing an already visible dialog would add it to the fragment manager again, so it is
        // shown only when hidden.
        if (!loadingFragment.isShowing()) {
            loadingFragment.show(getFragmentManager(), loadingTag);
        }
        final MusicCategoryFragment fragment = this;
        String method = "music_category_list";
        // Type 1 requests sound categories; 0 and any other value fall back to music categories.
        if (MusicSelectParam.getSelectMusicType() == 0) {
            method = "music_category_list";
        } else if (1 == MusicSelectParam.getSelectMusicType()) {
            method = "sound_category_list";
        }

        ParameterMap parameterMap = new ParameterMap();
        parameterMap.put("country_code", "CN");
        parameterMap.put("method", method);
        Call<MusicCategoryResult> call = ServiceGenerator.getInstance().getMusicService().sendMusicCategory(parameterMap.transformMap());
        new StringBuilder("ParameterMap=").append(parameterMap.toString());
        call.enqueue(new Callback<MusicCategoryResult>() {
            @Override
            public void onResponse(Call<MusicCategoryResult> call, Response<MusicCategoryResult> response) {
                // The response can arrive after the fragment is detached; returning early avoids
                // touching resources and views that are gone.
                if (!fragment.isAdded()) {
                    return;
                }
                // The dialog is dismissed before the body is checked, so it closes for both null
                // and non-null bodies.
                onTotalLoaded(0);
                final MusicCategoryResult result = response.body();
                if (result != null) {
                    fragment.categoryResult = result;
                    // The titles, categoryCount and the pager all use the same size, so page i
                    // always shows category i.
                    fragment.tabTitles = new String[result.data.size()];
                    categoryCount = result.data.size();
                    for (int i = 0; i < result.data.size(); i++) {
                        final int index = i;
                        fragment.tabTitles[i] = result.data.get(i).category_name;
                        // Each provider captures its own index and reads the category name from
                        // the result on demand.
                        fragment.tabTitleProviders.add(new TabItem() {
                            @Override
                            public String getTitle() {
                                return result.data.get(index).category_name;
                            }
                        });
                    }
                    // This listener and the tab callback mirror each other: swiping moves the tab,
                    // and tapping a tab moves the page.
                    fragment.viewPager.addOnPageChangeListener(new PageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            fragment.tabLayout.setCurrentTab(position);
                        }
                    });
                    fragment.tabLayout.tabSelectListener = new TabSelectCallback() {
                        @Override
                        public void onTabSelected(int position) {
                            fragment.viewPager.setCurrentItem(position);
                        }
                    };
                    fragment.viewPager.setPageMargin(fragment.getResources().getDimensionPixelOffset(R.dimen.view_pager_page_margin));
                    fragment.showContent();
                } else {
                    // A null body, which Retrofit returns for a non-2xx response, shows empty
                    // state 0.
                    fragment.showEmptyState(0);
                }
            }

            @Override
            public void onFailure(Call<MusicCategoryResult> call, Throwable t) {
                if (!fragment.isAdded()) {
                    return;
                }
                // Network or conversion failures take the same path as a null body.
                onTotalLoaded(0);
                fragment.showEmptyState(0);
            }
        });
    }

    public final void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        // The adapter is built only when at least one category came back; with zero categories the
        // content area is shown without any pages.
        if (MusicCategoryFragment.categoryCount > 0 && tabTitles != null) {
            pagerAdapter = new MusicSelectPagerAdapter(this, categoryResult, this, this);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager, tabTitles);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * State 1 is used for an empty list in MyMusicCallback, state 2 for one in
     * LocalMusicCallback, and 0 for every other case. Each call replaces everything in the
     * container.
     */
    public final void showEmptyState(final int state) {
        contentLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        MusicSelectNullLayout musicSelectNullLayout = new MusicSelectNullLayout(getContext());
        // States 1 and 2 share one image and differ only in text, while state 0 and any other
        // value use a second image. If hintView is null, the bare layout is still added.
        if (state == 2) {
            if (musicSelectNullLayout.hintView != null) {
                musicSelectNullLayout.hintView.setText(musicSelectNullLayout.getContext().getText(R.string.music_select_fragment2_68));
                Drawable drawable = musicSelectNullLayout.getResources().getDrawable(R.drawable.music_select_fragment2_129);
                musicSelectNullLayout.hintView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
            }
        } else if (state == 1) {
            if (musicSelectNullLayout.hintView != null) {
                musicSelectNullLayout.hintView.setText(musicSelectNullLayout.getContext().getText(R.string.music_select_fragment2_6b));
                Drawable drawable = musicSelectNullLayout.getResources().getDrawable(R.drawable.music_select_fragment2_129);
                musicSelectNullLayout.hintView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
            }
        } else if (musicSelectNullLayout.hintView != null) {
            musicSelectNullLayout.hintView.setText(musicSelectNullLayout.getContext().getText(R.string.music_select_fragment2_67));
            Drawable drawable = musicSelectNullLayout.getResources().getDrawable(R.drawable.music_select_fragment2_12a);
            musicSelectNullLayout.hintView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
        }
        container.addView(musicSelectNullLayout);
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        MusicCategoryFragment.isPlaying = playing;
        if (myMusicLayout != null) {
            myMusicLayout.setLoading(playing);
        }
        if (pagerAdapter != null) {
            pagerAdapter.refreshAfterSelection(playing);
        }
    }

    /**
     * Replaces whatever the container held, including an empty-state view, with a fresh list
     * layout that reports picks back to this fragment.
     */
    public final void showMusicList(List<MusicResultData> list) {
        container.removeAllViews();
        myMusicLayout = new MusicSelectMyLayout(getContext());
        myMusicLayout.setMusicList(list);
        myMusicLayout.listener = this;
        container.addView(myMusicLayout);
    }

    /**
     * Resets the selection and removes the panel added by onMusicSelected, stopping its playback
     * first. Because selectedIndex is kept, the next pick from the same source skips the pager
     * refresh.
     */
    public final void clearSelection() {
        selectedCachePath = "";
        selectedMusic = null;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        SelectedMusicFragment selectedMusicFragment = (SelectedMusicFragment) fragmentManager.findFragmentByTag("tag_selected_music_frag");
        if (selectedMusicFragment != null) {
            selectedMusicFragment.playLayout.stop();
            fragmentManager.beginTransaction().remove(selectedMusicFragment).commit();
        }
        if (visibilityListener != null) {
            visibilityListener.onSelectedMusicHidden();
        }
    }

    /**
     * An empty or null list shows state 1 and hides the search button; otherwise the button is
     * shown along with the list.
     */
    public static final class MyMusicCallback implements MusicListCallback {
        final MusicCategoryFragment fragment;

        public MyMusicCallback(MusicCategoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onResult(List<MusicResultData> result) {
            if ((result == null) || (result.size() == 0)) {
                this.fragment.showEmptyState(1);
                this.fragment.searchButton.setVisibility(View.GONE);
                return;
            }
            this.fragment.searchButton.setVisibility(View.VISIBLE);
            this.fragment.showMusicList(result);
        }
    }

    /**
     * Like MyMusicCallback, but it also closes the loading dialog and uses state 2 for an empty
     * list. The search button is hidden before the check, so on an empty result it stays hidden
     * only when a dialog existed.
     */
    public static final class LocalMusicCallback implements MusicListCallback {
        final MusicCategoryFragment fragment;

        public LocalMusicCallback(MusicCategoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onResult(List<MusicResultData> result) {
            if (this.fragment.loadingFragment != null) {
                this.fragment.searchButton.setVisibility(View.GONE);
                this.fragment.loadingFragment.dismiss();
            }

            if ((result == null) || (result.size() == 0)) {
                this.fragment.showEmptyState(2);
                return;
            }

            this.fragment.searchButton.setVisibility(View.VISIBLE);
            this.fragment.showMusicList(result);
        }
    }
}
