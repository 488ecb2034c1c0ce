/*
 * Calls onLoadMore with a page number when the last visible item comes within five positions of
 * the adapter's end. After each request the loading flag stays set until the item count grows, so
 * each batch triggers only one request. A shrinking count restarts the page numbering.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    RecyclerView.LayoutManager layoutManager;

    private int visibleThreshold = 5;
    /**
     * Page 1 counts as already loaded, so the first request passes 2.
     */
    private int currentPage = 1;
    private int previousTotal = 0;
    private boolean loading = true;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        visibleThreshold = 5;
    }

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        visibleThreshold = 5;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = 0;
        int totalItemCount = layoutManager.getItemCount();



        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // With a staggered layout each span reports its own last visible position, and the
            // largest of these is used.
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            for (int i = 0; i < lastVisibleItemPositions.length; i++) {
                if (i == 0) {
                    lastVisibleItemPosition = lastVisibleItemPositions[i];
                } else if (lastVisibleItemPositions[i] > lastVisibleItemPosition) {
                    lastVisibleItemPosition = lastVisibleItemPositions[i];
                }
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // When the count shrinks, the page counter drops to 0, so the next request asks for page
        // 1. An empty list also sets loading again, so the next growth is recorded before any
        // request.
        if (totalItemCount < previousTotal) {
            this.currentPage = 0;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // Example: with 20 items and loading cleared, a last visible position of 16 gives 21 > 20.
        // Page 2 is then requested, and loading stays set until the count rises above 20.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            this.currentPage++;
            onLoadMore(currentPage);
            loading = true;
       }
    }

    public abstract void onLoadMore(int page);
}
