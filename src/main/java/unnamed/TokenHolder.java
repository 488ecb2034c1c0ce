package unnamed;

/**
 * Holds one token string, set only at construction.
 */
public final class TokenHolder implements TabItem {
    private String token;

    public TokenHolder(String str) {
        this.token = str;
    }
    @Override
    public final String getTitle() {
        return this.token;
    }
}
