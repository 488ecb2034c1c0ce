package unnamed;

/**
 * Makes the player of a splice preview.
 */
public final class SplicePlayerFactory {

    private SplicePlayerFactory() {
    }

    /** The player plays into the fragment's video view once the fragment has its view. */
    public static SplicePlayer create(SpliceFragment fragment) {
        return new SplicePlayer(fragment);
    }
}
