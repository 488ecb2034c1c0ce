/*
 * Drives the music picker screen: it first shows the saved search history, then lists results for
 * a keyword or a chosen kind of music, and shows the picked music in a player. search and
 * selectType go either to an online result layout or to a filtered local list, through the
 * repository created in onCreateView. The loadingDialog prepared in onStart covers each load until
 * onTotalLoaded or a local callback dismisses it. onMusicSelected toggles the pick by cache path,
 * adds or removes a tagged SelectedMusicFragment and notifies the listeners. onCreateView and
 * onStart must run before search or selectType, since both use repository and loadingDialog.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.videomaster.data.MusicSelectParam;
import com.yixia.videomaster.data.api.music.MusicResultData;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.data.music.MusicSystemDataSource;
import com.yixia.videomaster.ui.dubbing.widget.MusicSearchHistoryLayout;
import com.yixia.videomaster.ui.dubbing.widget.HistoryClickListener;
import com.yixia.videomaster.ui.dubbing.widget.MusicSelectMyLayout;
import com.yixia.videomaster.ui.dubbing.widget.MusicSelectNullLayout;
import com.yixia.videomaster.ui.dubbing.widget.MusicSelectOnlineLayout;
import com.yixia.videomaster.ui.dubbing.widget.MusicSearchResultListener;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public final class MusicSelectFragment extends Fragment implements MusicSearchListener, MusicPlayStateListener, MusicItemSelectListener, MusicListLoadListener {
    public static boolean isActive = false;
    LoadingDialog loadingDialog;
    public MusicVisibilityListener selectionCallback;
    /**
     * Fragment-manager tag under which the loading dialog is shown and looked up again in onStart.
     */
    public String dialogTag = "tag_dialog";
    MusicRepositoryImpl repository;
    private TextView countView;
    private FrameLayout container;
    /**
     * The music currently picked; null when nothing is picked, and cleared when the same track is
     * tapped again.
     */
    private MusicResultData selectedMusic;
    private MusicChangeListener changeListener;
    private MusicSelectOnlineLayout onlineLayout;
    private MusicSelectMyLayout myLayout;
    /** The mark that the splice picker fills with the chosen music. */
    public MusicMark mark;

    @Override
    public final void onMusicSelected(MusicResultData musicResultData, int position) {
        // Tapping the track that is already picked, matched by cache path, clears the pick:
        // playback stops, the player fragment is removed and the selection callback is told it is
        // hidden.
        if (selectedMusic != null && selectedMusic.cache_path.equals(musicResultData.cache_path)) {
            selectedMusic = null;
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            SelectedMusicFragment fragment = (SelectedMusicFragment)
                    fragmentManager.findFragmentByTag("tag_selected_music_frag");
            if (fragment != null) {
                fragment.playLayout.stop();
                // Stopping before removal ends playback at once instead of waiting for the removal
                // to reach the fragment's onDestroyView.
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
            if (selectionCallback != null) {
                selectionCallback.onSelectedMusicHidden();
            }
        } else {
            selectedMusic = musicResultData;
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            SelectedMusicFragment fragment = (SelectedMusicFragment)
                    fragmentManager.findFragmentByTag("tag_selected_music_frag");
            // First pick: the player fragment is created and shown; later picks only swap the
            // music in the existing one.
            if (fragment == null) {
                fragment = new SelectedMusicFragment();
                fragment.searchListener = this;
                if (selectionCallback != null) {
                    selectionCallback.onSelectedMusicShown();
                }
                if (changeListener != null) {
                    changeListener.onMusicChanged(musicResultData);
                }
                // Runs before the fragment has a view, so showMusic only stores the music here;
                // the fragment's onCreateView plays it later.
                fragment.showMusic(musicResultData);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.disallowAddToBackStack();
                transaction.replace(R.id.select_place_holder, fragment, "tag_selected_music_frag");
                transaction.commit();
                // Set after commit but still in time: a committed transaction runs later on the
                // main thread, so when the fragment's onCreateView calls showMusic, this listener
                // is passed to its player.
                fragment.playbackListener = this;
            } else {
                if (changeListener != null) {
                    changeListener.onMusicChanged(musicResultData);
                }
                fragment.showMusic(musicResultData);
            }
        }
    }

    @Override
    public final void onListEmpty() {
        showNullLayout();
    }

    @Override
    public final void onTotalLoaded(int total) {
        // A positive total shows the formatted count; for example, 12 fills the music_count string
        // with "12". Zero or less hides the count.
        if (total > 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(getResources()
                    .getString(R.string.music_count, String.valueOf(total)));
        } else {
            countView.setVisibility(View.GONE);
        }
        // Closes the loading dialog shown by search or selectType once a count arrives.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public final void onPlayingChanged(boolean mode) {
        // The play state is kept in a static field of MusicCategoryFragment and passed to
        // whichever result layout is present.
        MusicCategoryFragment.isPlaying = mode;
        if (onlineLayout != null) {
            onlineLayout.setShowCheckBox(mode);
        }
        if (myLayout != null) {
            myLayout.setLoading(mode);
        }
    }

    public static MusicSelectFragment newInstance() {
        MusicSelectFragment fragment = new MusicSelectFragment();
        Bundle arguments = new Bundle();
        // An empty arguments bundle is attached; nothing in this class reads arguments.
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity becomes the change listener only if it implements the interface;
            // otherwise the field stays null and every call is guarded.
            changeListener = (MusicChangeListener) context;
        } catch (ClassCastException e) {
            changeListener = null;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_select_fragment, container, false);
        countView = (TextView) view.findViewById(R.id.music_count_view);
        this.container = (FrameLayout) view.findViewById(R.id.music_container);
        // The repository built here is used by search, selectType and the history loaders, so they
        // need this method to have run first.
        repository = MusicRepositoryImpl.create(MusicSystemDataSource.getInstance());
        this.container.setVisibility(View.VISIBLE);
        this.container.removeAllViews();
        // Until a search runs, the count view serves as the title of the history list.
        countView.setText(getString(R.string.search_history));
        final MusicSearchHistoryLayout layout = new MusicSearchHistoryLayout(getContext());
        layout.listener = new StringCallback() {
            @Override
            public void onKeywordSelected(String result) {
                search(result);
            }
        };
        this.container.addView(layout);
        this.container.setVisibility(View.VISIBLE);
        // Load the search history off the main thread and show each keyword as a clickable tag
        Observable historyObservable = Observable.fromCallable(new SearchHistoryCallable(repository))
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.io());
        Observable.subscribe(new StringListSubscriber(repository, new StringListCallback() {
            @Override
            public void onStringsLoaded(List<String> strings) {
                // Old tags are cleared first so that a repeat load does not duplicate them.
                layout.historyContainer.removeAllViews();
                // Tag padding is 8 dp sideways and 3 dp up and down, converted to pixels for this
                // screen's density.
                int horizontalPadding = DensityUtils.dpToPx(layout.getResources(), 8.0F);
                int verticalPadding = DensityUtils.dpToPx(layout.getResources(), 3.0F);
                for (int i = 0; i < strings.size(); i++) {
                    TextView keywordView = new TextView(layout.getContext());
                    keywordView.setText(strings.get(i));
                    keywordView.setBackgroundResource(R.drawable.bg_search_history_tag);
                    keywordView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                    keywordView.setTextSize(12.0F);
                    keywordView.setTextColor(layout.getResources().getColor(R.color.search_history_text));
                    keywordView.setOnClickListener(new HistoryClickListener(layout));
                    layout.historyContainer.addView(keywordView);
                }
            }
        }), historyObservable);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A dialog still registered under dialogTag, such as one the fragment manager restored, is
        // reused instead of a second one being created.
        loadingDialog = (LoadingDialog) getFragmentManager().findFragmentByTag(dialogTag);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        final LoadingDialog dialog = loadingDialog;
        // The callback sets the searching message once the dialog's activity is created, when its
        // message view exists.
        dialog.callback = new DialogCallback() {
            @Override
            public void onCreated() {
                dialog.setMessage(getContext().getString(R.string.music_search_begin));
            }
        };
    }

    public final void search(final String keyword) {
        // Blank or whitespace-only keywords are ignored; for example, "  " trims to nothing and
        // the method returns.
        if ("".equals(keyword.trim())) return;
        // loadingDialog is set in onStart, so this method must not be called before it.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show(getFragmentManager(), dialogTag);
        }
        // Store the keyword in the search history off the main thread
        Observable historyObservable = Observable.fromCallable(new SaveSearchHistoryCallable(repository, keyword))
                .observeOn(MainThreadScheduler.getInstance())
                .subscribeOn(Schedulers.io());
        // Saving the keyword has no result to show, so its callback is empty.
        Observable.subscribe(new EmptyResultSubscriber(repository, new MusicListCallback() {
            @Override
            public void onResult(List<MusicResultData> musicResultDataList) {
            }
        }), historyObservable);
        // Search type 0 searches online, 1 filters the list from loadMyMusic and 2 the list from
        // loadLocalMusic; any other value shows the dialog and saves the keyword but loads
        // nothing.
        if (MusicSelectParam.getSearchMusicType() == 0) {
            // A fresh online layout replaces the container's content for each search, starting at
            // page 1 in search mode.
            onlineLayout = new MusicSelectOnlineLayout(getContext());
            container.removeAllViews();
            onlineLayout.musicSelectListener = this;
            // The fragment listens to the online layout for picks and for results; unlike the
            // local branches, this branch does not dismiss the dialog itself.
            onlineLayout.resultListener = this;
            onlineLayout.fragment = this;
            container.addView(onlineLayout);
            onlineLayout.adapter.setup(new MusicSearchResultListener(onlineLayout), onlineLayout.selectedIndex);
            onlineLayout.page = 1;
            onlineLayout.searchMode = true;
            onlineLayout.searchMusic(keyword, 1);
        } else if (MusicSelectParam.getSearchMusicType() == 1) {
            repository.loadMyMusic(new MusicListCallback() {
                @Override
                public void onResult(List<MusicResultData> dataList) {
                    // The dialog closes before the list is checked, so it also closes when the
                    // list is null or empty.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (dataList == null || dataList.size() == 0) {
                        showNullLayout();
                    } else {
                        showLocalResults(dataList, keyword);
                    }
                }
            });
        } else if (MusicSelectParam.getSearchMusicType() == 2) {
            repository.loadLocalMusic(new MusicListCallback() {
                @Override
                public void onResult(List<MusicResultData> dataList) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (dataList == null || dataList.size() == 0) {
                        showNullLayout();
                    } else {
                        showLocalResults(dataList, keyword);
                    }
                }
            });
        }
    }

    /**
     * Lists one kind of music in full, as the splice picker's kinds: 0 the phone's music, 1 the
     * downloaded (hot) music, 2 all music, searched online by a keyword from the history.
     */
    public final void selectType(int type) {
        // Any type other than 0 or 1 is treated as online.
        int searchType = type == 0 ? MusicSelectParam.MUSIC_LOCITION
                : type == 1 ? MusicSelectParam.MUSIC_MY : MusicSelectParam.MUSIC_ONLINE;
        MusicSelectParam.setSearchMusicType(searchType);
        // For online, only the type is stored; nothing is loaded and no dialog is shown.
        if (searchType == MusicSelectParam.MUSIC_ONLINE) {
            return;
        }
        // As for a search, the loading dialog shows until the list arrives.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show(getFragmentManager(), dialogTag);
        }
        MusicListCallback callback = new MusicListCallback() {
            @Override
            public void onResult(List<MusicResultData> dataList) {
                // loadingDialog was shown above, so it is present when the list arrives.
                loadingDialog.dismiss();
                if (dataList == null || dataList.size() == 0) {
                    showNullLayout();
                } else {
                    showLocalResults(dataList, "");
                }
            }
        };
        if (searchType == MusicSelectParam.MUSIC_MY) {
            repository.loadMyMusic(callback);
        } else {
            repository.loadLocalMusic(callback);
        }
    }

    public final void showNullLayout() {
        // Replaces whatever the container holds, list or history, with the no-results hint and its
        // image.
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        MusicSelectNullLayout nullLayout = new MusicSelectNullLayout(getContext());
        // The hint text and image are set only when the layout provides a hint view.
        if (nullLayout.hintView != null) {
            nullLayout.hintView.setText(nullLayout.getContext().getText(R.string.search_null_hint));
            Drawable drawable = nullLayout.getResources().getDrawable(R.drawable.music_null_search);
            nullLayout.hintView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
        }
        container.addView(nullLayout);
    }

    public final void showLocalResults(List<MusicResultData> data, String keyword) {
        List<MusicResultData> results = new ArrayList<>();
        // The match is a case-sensitive substring test on the name; for example, keyword "rain"
        // keeps "Rainbow rain" but drops "Rainbow".
        for (MusicResultData result : data) {
            if (result.music_name.contains(keyword)) {
                results.add(result);
            }
        }
        // A new layout replaces the container's content each time, and myLayout is kept so that
        // onPlayingChanged can reach it.
        myLayout = new MusicSelectMyLayout(getContext());
        container.removeAllViews();
        myLayout.listener = this;
        myLayout.setMusicList(results);
        container.addView(myLayout);
        // The count is updated first. If nothing matched, onTotalLoaded(0) hides it and the
        // list is replaced by the empty hint.
        onTotalLoaded(results.size());
        if (results.size() <= 0) {
            showNullLayout();
        }
    }
}
