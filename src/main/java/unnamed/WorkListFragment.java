/*
 * Shows the signed-in user's published works in a RecyclerView and reacts to the presenter's
 * results. The list data is kept in WorkCache, which onStart, onWorksLoaded and onVideoDeleted
 * change before notifying the adapter. Row taps go through WorkItemClickListener to the detail
 * screen, and menu taps through ItemMenuListener to share and delete. Scrolling goes through
 * LoadMoreScrollListener and the empty view's retry through EmptyViewRetryListener. The empty view
 * appears when no works remain or the network is down.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.api.works.Work;
import com.yixia.videomaster.data.api.works.WorkLocalDataSource;
import com.yixia.videomaster.data.api.works.WorkRemoteDataSource;
import com.yixia.videomaster.data.api.works.WorkRepository;
import com.yixia.videomaster.data.shared.UserUploadedVideoRepository;
import com.yixia.videomaster.data.uploader.UploadVideoRepository;
import com.yixia.videomaster.widget.EmptyView;

import java.util.List;

public class WorkListFragment extends Fragment implements WorksPage, WorkListView {

    private static final String TAG = WorkListFragment.class.getSimpleName();

    private RecyclerView recyclerView;

    private EmptyView emptyView;

    private WorksAdapter adapter;

    public VideoListPresenter presenter;

    @Override
    public final void attachPresenter(Object o) {
        // The cast throws ClassCastException when anything other than a VideoListPresenter is
        // attached.
        presenter = (VideoListPresenter) o;
    }

    public static WorkListFragment newInstance() {
        return new WorkListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built only when none was attached before onCreate, so a presenter set through
        // attachPresenter is kept.
        if (presenter == null) {
            presenter = VideoListPresenterImpl.create(this, WorkRepository.getInstance(
                            WorkRemoteDataSource.getInstance(),
                            WorkLocalDataSource.getInstance(App.context)
                    )
            );
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.work_list_fragment, container, false);
        recyclerView = (RecyclerView) content.findViewById(2131624118);
        emptyView = (EmptyView) content.findViewById(2131624472);
        emptyView.retryCallback = new EmptyViewRetryListener(this);

        // Setup RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // The scroll listener's onLoadMore calls presenter.loadVideoList.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, layoutManager));
        recyclerView.addItemDecoration(new BottomSpacingItemDecoration());
        recyclerView.setNestedScrollingEnabled(true);

        return content;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created once the activity exists, and both listeners are attached here before the user
        // can tap a row.
        adapter = new WorksAdapter();
        adapter.onWorkClickListener = new ItemMenuListener(this);
        recyclerView.setAdapter(adapter);

        adapter.onWorkSelectListener = new WorkItemClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        String userId = UserSession.getSessionId();
        // When signed out, the cached works are cleared and the list is emptied without any
        // request. When signed in, every onStart reloads through refresh, including returns from
        // the detail screen.
        if (TextUtils.isEmpty(userId)) {
            if (adapter != null) {
                WorkCache.clearWorks();
                adapter.notifyDataSetChanged();
            }
            if (presenter != null) {
                presenter.hideLoading();
            }
        } else if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its codes, redraws every row so changes made to the cached works
        // while away show up.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOffsetChanged(int y) {
        if (emptyView != null) {
            // The empty view moves half as far as the offset, opposite in sign; for example, y =
            // 200 shifts it by -100 px.
            emptyView.setTranslationY(-y / 2.0F);
        }
    }

    @Override
    public void showEmptyView() {
        if (emptyView != null) {
            FrameLayout.LayoutParams paramas = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
            // Centres a block 488 dp tall. On a 1920 px screen at 3x density, (1920 - 1464) / 2
            // gives a 228 px top margin. Screens shorter than 488 dp get a negative margin.
            paramas.topMargin = (int) ((ScreenUtils.getScreenHeight() - DensityUtils.dpToPx(488.0F)) / 2.0F);
            emptyView.setLayoutParams(paramas);
            emptyView.setContent(2130838089, getString(2131165516), null);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWorksLoaded(int startPageNum, List<Work> works) {
        // Without a context, the connectivity check is skipped and the works are taken as loaded.
        if (getContext() != null && !NetworkUtils.isConnected(getContext())) {
            WorksAdapter adapter = this.adapter;
            // When offline, the arriving works are discarded: the cache is emptied and the network
            // error content is shown with a third text.
            WorkCache.clearWorks();
            adapter.notifyDataSetChanged();

            // Show network error view
            if (emptyView != null) {
                FrameLayout.LayoutParams paramas = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
                paramas.topMargin = (int) ((ScreenUtils.getScreenHeight() - DensityUtils.dpToPx(488.0F)) / 2.0F);
                emptyView.setLayoutParams(paramas);
                emptyView.setContent(2130838103, getString(2131165517), getString(2131165515));
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            WorksAdapter adapter = this.adapter;
            // After caching, the adapter's count decides between the empty view and the list.
            WorkCache.cacheWorks(startPageNum, works);
            adapter.notifyDataSetChanged();

            if (adapter.getItemCount() == 0) {
                // Show empty view
                showEmptyView();
            } else {
                emptyView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onVideoDeleted(String shareLink, int position) {
        // The local upload and shared-video records for this link are cleared first, even when the
        // position is out of range and the list stays as it is.
        UploadVideoRepository.getInstance().clearVideoLink(shareLink);
        UserUploadedVideoRepository.getInstance().deleteByShareLink(
                UserSession.getSessionId(), shareLink
        );

        // Bounds use the count before removal. With 5 items, position 4 is removed and 4 items
        // remain, while position 5 is ignored.
        if (position >= 0 && position < adapter.getItemCount()) {
            WorksAdapter adapter = this.adapter;

            WorkCache.removeWork(position);
            // Notifying one removal, rather than a full change, lets the RecyclerView animate just
            // that row away.
            adapter.notifyItemRemoved(position);

            if (adapter.getItemCount() == 0) {
                // 显示空白页面
                showEmptyView();
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onWatchVideo(int position) {
        // Adds one to the work's view count and redraws only that row. With no adapter, or no work
        // at that position, nothing changes.
        Work work = null;
        if (adapter != null) {
            work = WorksAdapter.getWork(position);
            if (work == null) {
                return;
            }
            work.setView_num(work.getView_num() + 1);

            adapter.notifyItemChanged(position);
        }
        if (work == null) {
            return;
        }
        new StringBuilder("doWatchVideo, video code: ")
                .append(work.code)
                .append(", view count: ")
                .append(work.getView_num());
    }

}
