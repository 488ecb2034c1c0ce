/*
 * Groups two int mode constants, 1 and 2, in modeValues.
 */
package unnamed;

public final class PlaybackMode {

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    private static final int[] modeValues = {MODE_ONE, MODE_TWO};

    protected PlaybackMode() {
    }

}
