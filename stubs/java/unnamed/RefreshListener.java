// Stand-in for the refresh layout's listener (its package name was lost with the app's).
package unnamed;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * Told when a TwinklingRefreshLayout starts a refresh or a load of more items; each does nothing
 * unless overridden.
 */
public abstract class RefreshListener {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
