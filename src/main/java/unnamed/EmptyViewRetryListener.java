/*
 * Lets the empty view's retry action reload the work list by calling the presenter's refresh, when
 * a presenter exists.
 */
package unnamed;

final class EmptyViewRetryListener implements EmptyCallback {
    final WorkListFragment adapter;

    EmptyViewRetryListener(WorkListFragment adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onRetry() {
        if (adapter.presenter != null) {
            adapter.presenter.refresh();
        }
    }
}
