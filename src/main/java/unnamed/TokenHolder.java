package unnamed;

/**
 * Holds one token string, set only at construction.
 */
public final class TokenHolder implements TabTitleProvider {
    private String token;

    public TokenHolder(String str) {
        this.token = str;
    }
    public final String getToken() {
        return this.token;
    }
}
