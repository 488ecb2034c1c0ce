/*
 * Reports whether a call comes within 500 ms of the previous one, using one static timestamp
 * shared by all callers.
 */
package unnamed;

public final class ClickDebouncer {
    private static long lastClickTime;

    public static boolean isDoubleClick() {
        boolean isDoubleClick = false;
        long timestamp = System.currentTimeMillis();
        long timeDiff = timestamp - lastClickTime;
        if (timeDiff <= 500) {
            isDoubleClick = true;
        }
        // Updated on rejected calls too, so taps at 0, 400 and 800 ms count the last two as
        // doubles.
        lastClickTime = timestamp;

        Object[] objects = new Object[1];
        objects[0] = isDoubleClick;

        return isDoubleClick;
    }
}
