package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Tells whether the device has a hardware H.264 encoder, which the export then uses.
 */
public class HardwareEncodeChecker {

    private static final String MIME_AVC = "video/avc";

    /**
     * True when some encoder for video/avc is not one of the software codecs ("OMX.google." or
     * "c2.android.").
     */
    public static boolean isSupported() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder() || info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android.")) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (MIME_AVC.equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
