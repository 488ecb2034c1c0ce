/*
 * Shows the user's submitted feedback as a paged list with pull-to-refresh and automatic
 * load-more. A FeedbackPresenter does the loading and reports back through the FeedbackView
 * methods. page and hasMore track paging: refresh resets them to 1 and true, load-more increments
 * page while hasMore holds, and once showLoadMore clears hasMore, load-more only shows the no-more
 * footer. opinions gathers every loaded page and is pushed to the adapter after each change.
 * Tapping an unread item asks the presenter to mark it read, and every tap opens the item's detail
 * screen; a -411 result from that screen triggers a refresh.
 */
package unnamed;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.feedback.FeedbackListResult;
import com.yixia.videomaster.data.api.feedback.FeedbackListResult.DataBody.OpinionInfo;
import com.yixia.videomaster.ui.dubbing.widget.LoadingHeaderView;
import com.yixia.videomaster.ui.dubbing.widget.LoadingNoMoreView;
import com.yixia.videomaster.ui.setting.OpinionDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public final class FeedbackListFragment extends StatefulFragment implements ItemClickListener, FeedbackView {
    private View rootView;
    private RecyclerView recyclerView;
    private FeedbackAdapter adapter;
    private TwinklingRefreshLayout refreshLayout;
    private LoadingView loadingView;
    /**
     * Current page number, starting at 1. refresh sets it back to 1, and it is incremented before
     * each load-more request.
     */
    int page = 1;
    //返回数据列表
    private List<OpinionInfo> opinions = new ArrayList<>();
    FeedbackPresenter presenter;
    /**
     * True while further pages may be requested; showLoadMore clears it and refresh sets it again.
     */
    boolean hasMore = true;

    @Override
    public final void setPresenter(FeedbackPresenter presenter) {
        this.presenter = presenter;
    }

    public static FeedbackListFragment newInstance() {
        return new FeedbackListFragment();
    }

    @Override
    public final View createPlaceholderView() {
        // Builds the list: a vertical linear list with 1-pixel gaps between items, an adapter that
        // reports clicks to this fragment, and the refresh layout with its header and footer
        // views.
        rootView = ViewUtils.inflate(R.layout.base_recycle_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // 初始化 recycler view 操作
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration());
        adapter = new FeedbackAdapter();
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        //设置数据
        if (opinions != null) {
            adapter.setItems(opinions);
        }
        //下拉刷新提示初始化
        refreshLayout.setAutoLoadMore(true);
        loadingView = new LoadingView(getContext());
        loadingView.setImageResource(R.drawable.refresh_rotate);
        // The footer spinner is 32 dp square and centred in its frame.
        int size = DensityUtils.dpToPx(getResources(), 32.0f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(params);
        //上拉更多提示初始化
        final LoadingNoMoreView noMoreView = new LoadingNoMoreView(getContext());
        refreshLayout.refreshListener = new SimpleRefreshListener() {
            @Override
            public final void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refresh();
            }

            @Override
            public final void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // page is incremented before the request, so it already names the page in flight.
                // showFeedbackList relies on this, because it clears the list only when page is 1.
                if (hasMore) {
                    //开启上拉加载更多事件，加载下一页数据
                    page = page + 1;
                    presenter.loadPage(page);

                } else {
                    //加载更多提示
                    refreshLayout.setBottomView(noMoreView);
                    //结束加载更多事件
                    refreshLayout.finishLoadmore();
                }
            }
        };
        //下拉刷新数值初始化
        LoadingHeaderView headerView = new LoadingHeaderView(getContext());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setBottomView(loadingView);
        return rootView;
    }

    @Override
    public final View createContentView() {
        rootView = ViewUtils.inflate(R.layout.feedback_list_error);
        RelativeLayout emptyButton = (RelativeLayout) rootView.findViewById(R.id.feedback_empty_button);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                refreshState();
            }
        });
        return rootView;
    }

    @Override
    public final void loadData() {
        // The first load uses the current page, which is 1 for a new fragment.
        presenter.loadPage(page);
    }


    /**
     * 切换状态
     */
    @Override
    public final void showState(LoadState state) {

        // LoadState codes match StateLayout's state values (SUCCESS 3, ERROR 2, EMPTY 4), and
        // refreshState then shows the matching child.
        StateLayout layout = stateView;
        layout.state = state.code;
        layout.refreshState();
    }

    /**
     * 填充页面
     */
    @Override
    public final void showFeedbackList(final FeedbackListResult result) {

        // Page 1 replaces the list and later pages append to it. Example: after two pages of 10
        // items, a refreshed page 1 with 10 items leaves 10, not 30.
        if (page == 1 && result.getData() != null) {
            opinions.clear();
        }
        // With no data body, the list is left as it was; the refresh indicators finish either way.
        if (result.getData() != null) {
            opinions.addAll(result.getData().getList());
            if (adapter != null) {
                adapter.setItems(opinions);
            }
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefreshing();
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public final void showLoadMore() {
        hasMore = false;
    }


    /**
     * 修改已阅状态
     *
     * @param uuid 意见id
     */
    @Override
    public final void showOpinionRead(String uuid) {

        // Every item whose id matches is marked read, and the shared unread counter drops once per
        // match.
        for (OpinionInfo info : opinions) {
            if (uuid.equals(info.getId())) {
                info.setRead_status(1);
                //红点数减一
                App.instance.unreadFeedbackCount.getAndDecrement();

            }
        }
        if (adapter != null) {
            adapter.setItems(opinions);
        }
    }

    @Override
    public final void onItemClick(int position) {
        //标记为已阅读
        if (opinions.get(position).getRead_status() == 0) {
            presenter.markOpinionRead(opinions.get(position).getId());
        }
        //跳转到详情页
        startActivityForResult(OpinionDetailsActivity.newIntent(getActivity(), opinions.get(position).getId()), 110);

    }

    /**
     * 下拉刷新
     */
    public final void refresh() {
        //将页数变为1
        page = 1;
        //更多设置可继续加载更多
        hasMore = true;
        //下拉刷新提示
        if (refreshLayout != null) {
            // Puts the loading footer back in place of the no-more view that onLoadMore may have
            // set, and turns load-more on again.
            refreshLayout.setBottomView(loadingView);
            refreshLayout.setEnableLoadmore(true);
        }
        //重新加载数据
        presenter.loadPage(page);
        //平滑的移动至顶部
        if (recyclerView != null) {
            // Scrolls back to the first row, which the page-1 result will replace.
            recyclerView.smoothScrollToPosition(0);
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code -411 from the detail screen refreshes the list; any other result leaves
        // it as it is.
        if (resultCode == -411) {
            refresh();
        }
    }
}
