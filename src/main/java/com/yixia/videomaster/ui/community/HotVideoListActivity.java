/*
 * Lists hot videos in a pull-to-refresh RecyclerView and reacts to a presenter through the
 * HotVideoView callbacks. onCreate starts loading with presenter.refresh(); pulling down,
 * scrolling to the end and the retry controls call refresh or loadMore again. Loaded pages are
 * written into the static WorkStore and the adapter is only notified, so the list passed to
 * onWorksLoaded reaches the screen only through that store. The adapter's footerState and
 * loadMoreCallback mark either a failed page (1, with a retry callback) or the end of the list (2,
 * no callback). Mark and unmark clicks need a session id and otherwise open the login screen.
 */
package com.yixia.videomaster.ui.community;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.works.Work;
import com.yixia.videomaster.ui.common.LoginActivity;
import com.yixia.videomaster.ui.works.PublishDetailActivity;
import com.yixia.videomaster.widget.EmptyView;
import com.yixia.videomaster.widget.HeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.DismissCallback;
import unnamed.EmptyCallback;
import unnamed.EndlessScrollListener;
import unnamed.HotVideoPresenter;
import unnamed.HotVideoView;
import unnamed.LoadMoreCallback;
import unnamed.NetworkUtils;
import unnamed.PresenterFactory;
import unnamed.UserSession;
import unnamed.ViewPosition;
import unnamed.WorkAdapter;
import unnamed.WorkClickListener;
import unnamed.WorkStore;
import unnamed.WorkViewHolder;

public class HotVideoListActivity extends BaseActivity implements HotVideoView {

    private PtrFrameLayout ptrFrame;
    private HeaderView headerView;
    private RecyclerView recyclerView;
    private WorkAdapter adapter;
    private EmptyView emptyView;
    /**
     * Left package-private so the nested listeners can reach it; they null-check it because they
     * are installed in onCreate before it is assigned.
     */
    HotVideoPresenter presenter;

    public static Intent createIntent(Context context) {
        return new Intent(context, HotVideoListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_video_list_activity);

        ptrFrame = (PtrFrameLayout) findViewById(R.id.ptr_frame);
        recyclerView = (RecyclerView) findViewById(R.id.rv_container);
        emptyView = (EmptyView) findViewById(R.id.error_view);
        // Installed before the presenter exists; RefreshOnRetry does nothing while presenter is
        // still null.
        emptyView.retryCallback = new RefreshOnRetry(this);

        setToolbarFlags(1016);
        setNavigationIcon(2130838108);
        setTitle(getString(2131165282));

        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setAutoMeasureEnabled(true);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(true);
        // With no item animator, notifyItemChanged on the footer row redraws without an animation.
        recyclerView.setItemAnimator(null);
        adapter = new WorkAdapter();
        adapter.clickListener = new WorkClickHandler(this);

        recyclerView.addOnScrollListener(new LoadMoreOnScroll(this, manager));

        recyclerView.setAdapter(adapter);

        headerView = new HeaderView(this);

        // Install the header view in the pull-to-refresh frame, replacing any previous one.
        this.ptrFrame.setHeaderView(this.headerView);

        // Append the header view to the frame's UI handler chain unless it is already there.
        this.ptrFrame.addPtrUIHandler(this.headerView);

        // Start an automatic refresh when the frame is idle.
        int duration = (int) this.ptrFrame.getDurationToCloseHeader();
        this.ptrFrame.autoRefresh(true, duration);
        this.ptrFrame.setEnabledNextPtrAtOnce(true);
        this.ptrFrame.setPtrHandler(new PullRefreshHandler(this));

        // Created only after every listener is in place, so a callback that fires earlier finds
        // presenter null and is ignored.
        presenter = PresenterFactory.create(this);
        presenter.refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setDismissCallback(new FinishOnDismiss(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every row on each resume, including the return from the detail or login screen
        // that WorkClickHandler starts.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // WorkStore is used through static calls, so its works would outlive this activity unless
        // cleared here.
        WorkStore.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 2131034142);
        super.onBackPressed();
    }

    @Override
    public final void onLoadFailed() {
        ptrFrame.refreshComplete();
        if (emptyView != null && adapter.getItemCount() == 0) {
            WorkStore.clear();
            adapter.notifyDataSetChanged();
            emptyView.showMessage(getString(2131165668), null);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showRetry();
            ptrFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onLoadMoreFailed() {
        // completeText is changed for the next refresh. After footerState is set to 1 and
        // LoadMoreRetry becomes the callback, only the last adapter position is redrawn.
        headerView.completeText = getString(2131165386);
        adapter.footerState = 1;
        adapter.loadMoreCallback = new LoadMoreRetry(this);
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    @Override
    public final void onWorksLoaded(int page, List<Work> dataList, int totalNum) {
        ptrFrame.setVisibility(View.VISIBLE);
        // Only a non-null first page resets the header's completion text; later pages leave it
        // unchanged.
        if (page == 1 && dataList != null) {
            headerView.completeText = getString(2131165385);
        }

        ptrFrame.refreshComplete();

        // Even when data has arrived, being offline at this point sends the screen down the
        // failure path without storing the page.
        if (!NetworkUtils.isConnected(App.context)) {
            onLoadFailed();
        } else {
            // dataList reaches the adapter only through WorkStore.putPage; the adapter itself is
            // just notified.
            WorkStore.putPage(page, dataList);
            adapter.notifyDataSetChanged();

            // The end of the list is reached only on exact equality. For example, if totalNum is
            // 45 and the store holds 45 works after this page, the footer becomes 2 and load-more
            // is disabled; at 40 of 45, nothing changes.
            if (WorkStore.getWorks().size() == totalNum) {
                adapter.footerState = 2;
                adapter.loadMoreCallback = null;
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }

            // The item count is read after the notify, so a page that left the store empty shows
            // the empty-image message in place of the list.
            if (adapter.getItemCount() == 0) {
                ptrFrame.refreshComplete();
                if (emptyView != null) {
                    emptyView.showImageMessage(2130837924, getString(2131165283));
                    emptyView.setVisibility(View.VISIBLE);
                    ptrFrame.setVisibility(View.GONE);
                }
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onWorkMarked(WorkViewHolder holder, int position) {
        adapter.updateMarkState(holder, position, 1);
    }

    @Override
    public final void onWorkUnmarked(WorkViewHolder holder, int position) {
        adapter.updateMarkState(holder, position, 0);
    }

    static final class RefreshOnRetry implements EmptyCallback {
        final HotVideoListActivity activity;

        RefreshOnRetry(HotVideoListActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onRetry() {
            if (this.activity.presenter != null) {
                this.activity.presenter.refresh();
            }
        }
    }

    static final class WorkClickHandler implements WorkClickListener {
        final HotVideoListActivity activity;

        WorkClickHandler(HotVideoListActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onItemClick(ArrayList<Work> works, final View shared, int position) {
            final ViewPosition sharedPosition = ViewPosition.from(shared);
            this.activity.startActivityForResult(PublishDetailActivity.createIntent(this.activity, sharedPosition.pack(), works.get(position), position, "special"), 0);
            this.activity.overridePendingTransition(0, 0);
        }

        @Override
        public final void onMarkClick(WorkViewHolder holder, Work work, int position) {
            if (work != null) {
                if (TextUtils.isEmpty(UserSession.getSessionId())) {
                    Intent intent = LoginActivity.createIntent(this.activity);
                    this.activity.startActivity(intent);
                    this.activity.overridePendingTransition(0, 0);
                } else if (this.activity.presenter != null) {
                    this.activity.presenter.markWork(holder, work.getCode(), position);
                }
            }
        }

        @Override
        public final void onUnmarkClick(WorkViewHolder holder, Work work, int position) {
            if (work != null) {
                if (TextUtils.isEmpty(UserSession.getSessionId())) {
                    Intent intent = LoginActivity.createIntent(this.activity);
                    this.activity.startActivity(intent);
                    this.activity.overridePendingTransition(0, 0);
                } else if (this.activity.presenter != null) {
                    this.activity.presenter.unmarkWork(holder, work.getCode(), position);
                }
            }
        }
    }

    static final class LoadMoreOnScroll extends EndlessScrollListener {
        final HotVideoListActivity activity;

        LoadMoreOnScroll(HotVideoListActivity activity, LinearLayoutManager layoutManager) {
            super(layoutManager);
            this.activity = activity;
        }

        @Override
        public final void onLoadMore(int page) {
            if (this.activity.presenter != null) {
                this.activity.presenter.loadMore();
            }
        }
    }

    static final class PullRefreshHandler implements PtrHandler {
        final HotVideoListActivity activity;

        PullRefreshHandler(HotVideoListActivity activity) {
            this.activity = activity;
        }

        // Pull-to-refresh is allowed only when the content cannot scroll further up.
        @Override
        public final boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            boolean scrolled;
            // Before API 14, an AbsListView counts as scrolled when its first visible position is
            // above 0 or its first child's top sits above the top padding, for example at -12 with
            // padding 0. Other views count as scrolled when scrollY is above 0. From API 14 on,
            // canScrollVertically(-1) is used instead.
            if (Build.VERSION.SDK_INT < 14) {
                if (content instanceof AbsListView) {
                    AbsListView absListView = (AbsListView) content;
                    if (absListView.getChildCount() <= 0) {
                        scrolled = false;
                    } else if (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop()) {
                        scrolled = true;
                    } else {
                        scrolled = false;
                    }
                } else {
                    scrolled = content.getScrollY() > 0;
                }
            } else {
                scrolled = content.canScrollVertically(-1);
            }
            return !scrolled;
        }

        @Override
        public final void onRefreshBegin(PtrFrameLayout frame) {
            // A pull restarts loading from the presenter, which answers through onWorksLoaded or
            // onLoadFailed; both call refreshComplete to close the header.
            if (this.activity.presenter != null) {
                this.activity.presenter.refresh();
            }
        }
    }

    static final class FinishOnDismiss implements DismissCallback {
        final HotVideoListActivity activity;

        FinishOnDismiss(HotVideoListActivity activity) {
            this.activity = activity;
        }

        @Override
        final public void onDismiss() {
            // Leaves with the same exit transition as onBackPressed.
            this.activity.finish();
            this.activity.overridePendingTransition(0, 2131034142);
        }
    }

    static final class LoadMoreRetry implements LoadMoreCallback {
        final HotVideoListActivity activity;

        LoadMoreRetry(HotVideoListActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onLoadMore() {
            if (this.activity.presenter != null) {
                this.activity.presenter.loadMore();
            }
        }
    }
}
