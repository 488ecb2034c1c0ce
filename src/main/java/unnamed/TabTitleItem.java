package unnamed;

/**
 * Holds one tab title, set only at construction.
 */
public final class TabTitleItem implements TabItem {
    private String title;

    public TabTitleItem(String title) {
        this.title = title;
    }
    @Override
    public final String getTitle() {
        return this.title;
    }
}
