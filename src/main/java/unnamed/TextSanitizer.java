package unnamed;

/**
 * Cleans text typed into an input before it becomes a subtitle, a caption or a reply: characters
 * that the subtitle fonts cannot draw (surrogate pairs such as emoji and other symbols, the same
 * rule as {@link EmojiInputFilter}) are dropped. A null text gives "".
 */
public final class TextSanitizer {

    private TextSanitizer() {
    }

    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int type = Character.getType(c);
            if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
