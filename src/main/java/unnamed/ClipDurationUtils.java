package unnamed;

/**
 * Makes the helper that renders a clip whose duration the monologue screen set.
 */
public final class ClipDurationUtils {

    private ClipDurationUtils() {
    }

    public static DurationRangeHelper create() {
        return new DurationRangeHelper();
    }

    /**
     * Told how a render ended: status 1 when the clip was rendered.
     */
    public interface OnRenderCallBack {
        void onRenderFinished(int status, int codeRate);
    }
}
