package unnamed;

/**
 * Makes device values safe to join with '_' into one field, such as create.json's device_name.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /** Keeps letters, digits, '.' and '-'; null gives "". "Pixel 3_XL" gives "Pixel3XL". */
    public static String sanitize(String value) {
        return value == null ? "" : value.replaceAll("[^A-Za-z0-9.\\-]", "");
    }

    /** Keeps digits and dots: "8.1.0 beta" gives "8.1.0". */
    public static String sanitizeVersion(String version) {
        return version == null ? "" : version.replaceAll("[^0-9.]", "");
    }
}
