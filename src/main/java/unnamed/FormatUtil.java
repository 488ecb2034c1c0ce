package unnamed;

import java.text.DecimalFormat;

/**
 * Sizes for display, by the unit that the value is given in: BTrim takes bytes, MBTrim megabytes.
 */
public enum FormatUtil {
    BTrim(1L),
    MBTrim(1024L * 1024L);

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    private final long unitBytes;

    FormatUtil(long unitBytes) {
        this.unitBytes = unitBytes;
    }

    /** The number with at most two decimals, such as "12.5". */
    public String format(double value) {
        return new DecimalFormat("#0.##").format(value);
    }

    /** The size with the largest unit that keeps it at 1 or more, such as "3.25MB". */
    public String formatSize(long size) {
        double bytes = (double) size * unitBytes;
        int unit = 0;
        while (bytes >= 1024 && unit < UNITS.length - 1) {
            bytes /= 1024;
            unit++;
        }
        return format(bytes) + UNITS[unit];
    }
}
