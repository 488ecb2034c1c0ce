/*
 * Shows a paged, pull-to-refresh list of online songs or sounds and fetches each page of 20 items
 * from the music service, either by category or by search keyword. The refresh listener installed
 * in the constructor drives paging: a pull resets page and hasMore and reloads page 1, while
 * load-more raises page and requests the next page until hasMore turns false. loadPage and
 * searchMusic pick the music or sound endpoint from MusicSelectParam, and their callbacks feed
 * results into addMusicList, report totals and failures to resultListener, and stop the refresh
 * indicators. category must be set before loadPage, and searchMode decides which of the two
 * fetches the refresh listener repeats.
 */
package com.yixia.videomaster.ui.dubbing.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.MusicSelectParam;
import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;
import com.yixia.videomaster.data.api.music.MusicCategoryData;
import com.yixia.videomaster.data.api.music.MusicDownloadTaskManager;
import com.yixia.videomaster.data.api.music.MusicResult;
import com.yixia.videomaster.data.api.music.SoundResult;
import com.yixia.videomaster.data.api.music.SoundResultData;
import com.yixia.videomaster.data.api.music.MusicResultData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.DensityUtils;
import unnamed.OnlineMusicListAdapter;
import unnamed.MusicListLoadListener;
import unnamed.MusicItemSelectListener;
import unnamed.RefreshListener;

public class MusicSelectOnlineLayout extends FrameLayout {
    private RecyclerView recyclerView;
    /**
     * Holds the rows shown by the list; addMusicList appends fetched items directly to its
     * musicList.
     */
    public OnlineMusicListAdapter adapter;
    public TwinklingRefreshLayout refreshLayout;
    private List<MusicResultData> musicList = new ArrayList();
    public MusicCategoryData category;
    /**
     * Cleared once a reply shows the last page was reached, and set again by each pull-to-refresh;
     * while it is false, load-more only shows the no-more footer.
     */
    boolean hasMore = true;
    /**
     * 1-based page of the latest request; load-more increments it before fetching, and a failed
     * load-more takes the increment back in endFailedLoad.
     */
    public int page = 1;
    public int selectedIndex;
    public MusicListLoadListener resultListener;
    public MusicItemSelectListener musicSelectListener;
    public Fragment fragment;
    /**
     * Chooses whether the refresh listener repeats searchMusic with searchKeyword or loadPage with
     * the current category.
     */
    public boolean searchMode = false;
    /**
     * Stored by searchMusic so that refresh and load-more can repeat the last search.
     */
    String searchKeyword;

    public MusicSelectOnlineLayout(Context context) {
        this(context, null);
    }

    public MusicSelectOnlineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new OnlineMusicListAdapter(getContext());
        // Inflates the layout with this view as parent, so the list and the refresh layout become
        // its children.
        recyclerView = (RecyclerView) inflate(getContext(), R.layout.view_music_select_online, this).findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setAutoLoadMore(true);
        // Both footers are built once and captured by the refresh listener, which swaps between
        // them as paging ends and restarts.
        final LoadingView loadingView = new LoadingView(getContext());
        loadingView.setImageResource(R.mipmap.ic_dot);
        // Sizes the loading indicator as a square of 32 dp converted to pixels, centred in the
        // footer.
        int size = DensityUtils.dpToPx(getResources(), 32f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(params);
        final LoadingNoMoreView loadingNoMoreView = new LoadingNoMoreView(getContext());
        refreshLayout.refreshListener = new RefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                hasMore = true;
                // Puts the loading footer back and re-enables load-more, since an earlier
                // load-more past the last page swapped in the no-more footer.
                refreshLayout.setBottomView(loadingView);
                refreshLayout.setEnableLoadmore(true);
                if (searchMode) {
                    searchMusic(searchKeyword, page);
                } else {
                    loadPage(page);
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (hasMore) {
                    // The page is counted before the request is sent; if the request fails,
                    // endFailedLoad decrements it again.
                    page++;
                    if (searchMode) {
                        searchMusic(searchKeyword, page);
                    } else {
                        loadPage(page);
                    }
                } else {
                    // With no pages left, the no-more footer replaces the spinner and the
                    // load-more indicator stops at once, without any request.
                    refreshLayout.setBottomView(loadingNoMoreView);
                    refreshLayout.finishLoadmore();
                }

            }
        };
        LoadingHeaderView loadingHeaderView = new LoadingHeaderView(getContext());
        refreshLayout.setBottomView(loadingView);
        refreshLayout.setHeaderView(loadingHeaderView);
    }

    /**
     * Appends one page of results to the adapter, dropping the old rows first when page is 1, so a
     * refresh replaces the list while load-more extends it; a null page leaves everything as it
     * is. Each call hands the whole list to the download task manager again, so its state covers
     * every row shown.
     */
    private void addMusicList(List pageItems) {
        if (pageItems != null) {
            // Tests the field page rather than the page the reply belongs to, so it relies on page
            // still matching that request when the reply arrives.
            if (page == 1) {
                adapter.musicList.clear();
            }
            adapter.musicList.addAll(pageItems);
            adapter.notifyDataSetChanged();
            adapter.downloadTaskManager = MusicDownloadTaskManager.getImpl();
            adapter.downloadTaskManager.prepare(adapter.musicList);
            adapter.fragment = fragment;
        }
    }

    /**
     * Ends the refresh or load-more indicator of a failed request and takes back the page that a
     * failed load-more counted.
     */
    private void endFailedLoad(int pageNum) {
        // Example: load-more raised page from 2 to 3 and page 3 failed, so page goes back to 2 and
        // the next load-more asks for 3 again; a failed page 1 is left as it is.
        if (page == pageNum && pageNum > 1) {
            page--;
        }
        refreshLayout.finishRefreshing();
        refreshLayout.finishLoadmore();
    }

    /**
     * Requests one page of the current category; pageNum is 1-based and the server is asked for 20
     * items per page. MusicSelectParam type 0 queries the music list and type 1 the sound list;
     * any other type sends no request.
     */
    public final void loadPage(final int pageNum) {
        ParameterMap params = new ParameterMap();
        // category must be non-null here, since its id is read unconditionally.
        params.put("category_id", category.id);
        params.put("page_num", "20");
        params.put("page", String.valueOf(pageNum));
        if (MusicSelectParam.getSelectMusicType() == 0) {
            params.put("method", "music_list");
            ServiceGenerator.getInstance().getMusicService().sendMusic(params.transformMap()).enqueue(new Callback<MusicResult>() {
                public void onFailure(Call<MusicResult> call, Throwable error) {
                    endFailedLoad(pageNum);
                    if (resultListener != null) {
                        resultListener.onListEmpty();
                    }
                    resultListener.onTotalLoaded(-1);
                }

                public void onResponse(Call<MusicResult> call, Response<MusicResult> response) {
                    // Only this callback checks the reply. Without a body, only onListEmpty is
                    // called and the paging state is left as it was.
                    if ((response != null) && (response.body() != null)) {
                        addMusicList(response.body().data.list);
                        // The total count goes to onTotalLoaded; the failure path passes -1
                        // instead.
                        resultListener.onTotalLoaded(response.body().data.total_num);
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();

                        // Integer division by the page size of 20: with total_num 45, 45 / 20 is
                        // 2, so page 3 ends paging while page 2 does not; with total_num 40, page
                        // 2 leaves hasMore true and page 3 is still requested.
                        if (pageNum > response.body().data.total_num / 20)
                            hasMore = false;
                        return;
                    }
                    if (resultListener != null)
                        resultListener.onListEmpty();
                }
            });
            return;
        } else if (1 == MusicSelectParam.getSelectMusicType()) {
            params.put("method", "sound_list");
            ServiceGenerator.getInstance().getMusicService().sendSound(params.transformMap()).enqueue(new Callback<SoundResult>() {
                public void onFailure(Call<SoundResult> call, Throwable error) {
                    endFailedLoad(pageNum);
                    if (resultListener != null) {
                        resultListener.onListEmpty();
                    }
                    resultListener.onTotalLoaded(-1);
                }

                public void onResponse(Call<SoundResult> call, Response<SoundResult> response) {
                    // Sounds are converted to MusicResultData so the adapter holds one type in both
                    // modes.
                    if (response.body() == null) {
                        // A reply without a body reports an empty list, and the finish calls for
                        // the refresh indicators below are not reached.
                        if (resultListener != null)
                            resultListener.onListEmpty();
                        return;
                    }
                    addMusicList(SoundResultData.soundListToMusicList(response.body().data.list));
                    resultListener.onTotalLoaded(response.body().data.total_num);
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                    if (pageNum > response.body().data.total_num / 20)
                        hasMore = false;
                }
            });
            return;
        }


    }

    /**
     * Runs one page of a keyword search and remembers the keyword for later refresh and load-more
     * calls; like loadPage it asks for 20 items per page and uses the MusicSelectParam type to
     * pick music_search (0) or sound_search (1), sending nothing for other types.
     */
    public final void searchMusic(String keyword, final int pageNum) {
        searchKeyword = keyword;
        ParameterMap params = new ParameterMap();
        params.put("q", keyword);
        params.put("page_num", "20");
        params.put("page", String.valueOf(pageNum));
        if (MusicSelectParam.getSelectMusicType() == 0) {
            params.put("method", "music_search");
            ServiceGenerator.getInstance().getMusicService().sendMusic(params.transformMap()).enqueue(new Callback<MusicResult>() {
                public void onFailure(Call<MusicResult> call, Throwable error) {
                    endFailedLoad(pageNum);
                    if (resultListener != null) {
                        resultListener.onListEmpty();
                    }
                    resultListener.onTotalLoaded(-1);
                }

                public void onResponse(Call<MusicResult> call, Response<MusicResult> response) {
                    if (response.body() == null) {
                        if (resultListener != null)
                            resultListener.onListEmpty();
                        return;
                    }
                    addMusicList(response.body().data.list);
                    resultListener.onTotalLoaded(response.body().data.total_num);
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                    if (pageNum > response.body().data.total_num / 20)
                        hasMore = false;
                }
            });

            return;
        } else if (1 == MusicSelectParam.getSelectMusicType()) {
            params.put("method", "sound_search");
            ServiceGenerator.getInstance().getMusicService().sendSound(params.transformMap()).enqueue(new Callback<SoundResult>() {
                public void onFailure(Call<SoundResult> call, Throwable error) {
                    endFailedLoad(pageNum);
                    if (resultListener != null) {
                        resultListener.onListEmpty();
                    }
                    resultListener.onTotalLoaded(-1);
                }

                public void onResponse(Call<SoundResult> call, Response<SoundResult> response) {
                    if (response.body() == null) {
                        if (resultListener != null)
                            resultListener.onListEmpty();
                        return;
                    }
                    addMusicList(SoundResultData.soundListToMusicList(response.body().data.list));
                    resultListener.onTotalLoaded(response.body().data.total_num);
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                    if (pageNum > response.body().data.total_num / 20)
                        hasMore = false;
                }
            });
        }
    }


    /**
     * Sets the adapter's animationStarted flag and redraws every row so that each picks up the new
     * state.
     */
    public final void setShowCheckBox(boolean show) {
        adapter.animationStarted = show;
        adapter.notifyDataSetChanged();
    }

    /**
     * Measures the list with its margins against the incoming specs, then stores the raw spec
     * values as this view's measured width and height, replacing what FrameLayout measured.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildWithMargins(this.recyclerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
}
