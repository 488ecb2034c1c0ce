/*
 * Maps a boxed numeric value to the matching NumberType constant, so a caller can tell which of
 * the seven supported number classes its values use.
 */
package unnamed;

import java.math.BigDecimal;

/**
 * The boxed number type a RangeSeekBar reports its values in.
 */
public enum NumberType {
    LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

    /**
     * The checks run in a fixed order against exact classes. A subclass such as BigInteger or
     * AtomicInteger throws IllegalArgumentException. A null value fails every test, so getClass
     * throws NullPointerException instead.
     */
    public static <E extends Number> NumberType fromNumber(E value) {
        if (value instanceof Long) {
            return LONG;
        }
        if (value instanceof Double) {
            return DOUBLE;
        }
        if (value instanceof Integer) {
            return INTEGER;
        }
        if (value instanceof Float) {
            return FLOAT;
        }
        if (value instanceof Short) {
            return SHORT;
        }
        if (value instanceof Byte) {
            return BYTE;
        }
        if (value instanceof BigDecimal) {
            return BIG_DECIMAL;
        }
        throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
    }
}
