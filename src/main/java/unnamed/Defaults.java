package unnamed;

import com.yixia.videomaster.data.drafts.ProjectInfo;

/**
 * Default output size of an export: 1080 pixels wide, the height following the project's frame
 * ratio.
 */
public final class Defaults {
    private Defaults() {
    }

    /** Height at width 1080 for the current frame ratio, e.g. 1920 for 9:16 and 607 for 16:9. */
    public static int getVideoHeight() {
        return (int) (1080 / ProjectInfo.getFrameRatio());
    }
}
