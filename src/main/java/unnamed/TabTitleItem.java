package unnamed;

/**
 * Holds one token string, set only at construction.
 */
public final class TabTitleItem implements TabItem {
    private String token;

    public TabTitleItem(String str) {
        this.token = str;
    }
    @Override
    public final String getTitle() {
        return this.token;
    }
}
