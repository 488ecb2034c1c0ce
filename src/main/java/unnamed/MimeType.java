package unnamed;

/**
 * A media type with its charset, as the material server sends it.
 */
public final class MimeType {
    public static final MimeType PLAIN_TEXT = new MimeType("text/plain; charset=utf-8");
    public static final MimeType TEXT_HTML = new MimeType("text/html; charset=utf-8");

    public final String value;

    public MimeType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
