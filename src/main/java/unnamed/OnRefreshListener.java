package unnamed;

/**
 * Single no-argument callback; each implementer decides what refreshing does.
 */
public interface OnRefreshListener {
    void onRefresh();
}
