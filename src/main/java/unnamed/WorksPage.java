package unnamed;

/**
 * A page of the works screen: told how far the app bar has collapsed, so that its empty view
 * keeps to the visible part.
 */
public interface WorksPage {
    void onOffsetChanged(int verticalOffset);
}
