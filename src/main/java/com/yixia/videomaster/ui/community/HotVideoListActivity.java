package com.yixia.videomaster.ui.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.works.Work;
import com.yixia.videomaster.widget.EmptyView;
import com.yixia.videomaster.widget.HeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.HotVideoPresenter;
import unnamed.HotVideoView;
import unnamed.NetworkUtils;
import unnamed.PresenterFactory;
import unnamed.WorkAdapter;
import unnamed.WorkStore;
import unnamed.WorkViewHolder;

/**
 * This is a paged list of works with pull-to-refresh. Loaded pages go into the static WorkStore,
 * which is cleared on failure with an empty list and on destroy.
 */
public class HotVideoListActivity extends BaseActivity implements HotVideoView {

    private PtrFrameLayout ptrFrame;
    private HeaderView headerView;
    private RecyclerView recyclerView;
    private WorkAdapter adapter;
    private EmptyView emptyView;
    HotVideoPresenter presenter;

    public static Intent createIntent(Context context) {
        return new Intent(context, HotVideoListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968656);

        ptrFrame = (PtrFrameLayout) findViewById(R.id.ptr_frame);
        recyclerView = (RecyclerView) findViewById(R.id.rv_container);
        emptyView = (EmptyView) findViewById(R.id.error_view);
        // Retrying from the empty view repeats a full refresh.
        emptyView.retryCallback = new HotVideoListActivity$1(this);

        setToolbarFlags(1016);
        setNavigationIcon(2130838108);
        setTitle(getString(2131165282));

        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setAutoMeasureEnabled(true);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setItemAnimator(null);
        adapter = new WorkAdapter();
        adapter.clickListener = new HotVideoListActivity$2(this);

        recyclerView.addOnScrollListener(new HotVideoListActivity$3(this, manager));

        recyclerView.setAdapter(adapter);

        headerView = new HeaderView(this);

        // Install the header view in the pull-to-refresh frame, replacing any previous one.
        PtrFrameLayout frame = this.ptrFrame;
        View header = this.headerView;
        frame.setHeaderView(header);

        // Append the header view to the frame's UI handler chain unless it is already there.
        PtrFrameLayout handlerFrame = this.ptrFrame;
        HeaderView uiHandler = this.headerView;
        handlerFrame.addPtrUIHandler(uiHandler);

        // Start an automatic refresh when the frame is idle.
        PtrFrameLayout refreshFrame = this.ptrFrame;
        int duration = (int) refreshFrame.getDurationToCloseHeader();
        refreshFrame.autoRefresh(true, duration);
        this.ptrFrame.setEnabledNextPtrAtOnce(true);
        this.ptrFrame.setPtrHandler(new HotVideoListActivity$4(this));

        // Every callback checks presenter for null, because all of them are wired up before it is
        // assigned here.
        presenter = PresenterFactory.create(this);
        presenter.refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setDismissCallback(new HotVideoListActivity$5(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are rebound on every resume, so mark states changed on another screen show up.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // WorkStore is static, so without this clear the next list would start with these works.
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
        // A failure replaces the list only when no items are shown. With items present, the list
        // is left as it is.
        if (emptyView != null && adapter.getItemCount() == 0) {
            WorkAdapter adapter = this.adapter;
            // The store is cleared before the adapter is notified, so the list is empty behind the
            // message.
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
        headerView.completeText = getString(2131165386);
        WorkAdapter adapter = this.adapter;
        HotVideoListActivity$6 callback = new HotVideoListActivity$6(this);
        // Footer state 1 with a callback turns the last row into a retry for the next page. Only
        // that row is rebound.
        adapter.footerState = 1;
        adapter.loadMoreCallback = callback;
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    @Override
    public final void onWorksLoaded(int page, List<Work> dataList, int totalNum) {
        ptrFrame.setVisibility(View.VISIBLE);
        // The header's update text changes only for a non-null first page.
        if (page == 1 && dataList != null) {
            headerView.completeText = getString(2131165385);
        }

        ptrFrame.refreshComplete();

        // If the device is offline when a page arrives, the page is discarded and the failure path
        // runs instead.
        if (!NetworkUtils.isConnected(App.context)) {
            onLoadFailed();
        } else {
            WorkStore.putPage(page, dataList);
            adapter.notifyDataSetChanged();

            // Paging ends only on an exact match. For example, totalNum 45 after pages of 20, 20
            // and 5 gives 45. Footer state 2 then drops the load-more callback.
            if (WorkStore.getWorks().size() == totalNum) {
                adapter.footerState = 2;
                adapter.loadMoreCallback = null;
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }

            // An empty result shows the image message in place of the frame.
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
        // A mark state of 1 marks the row in place; onWorkUnmarked passes 0.
        adapter.updateMarkState(holder, position, 1);
    }

    @Override
    public final void onWorkUnmarked(WorkViewHolder holder, int position) {
        adapter.updateMarkState(holder, position, 0);
    }
}
