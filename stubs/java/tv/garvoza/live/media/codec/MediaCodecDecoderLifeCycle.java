// Stand-in for the live player SDK's MediaCodec decoder bridge (its native player is the C stand-in).
package tv.garvoza.live.media.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.view.Surface;

import tv.garvoza.live.media.LivePlayer;

/**
 * The hardware-decoding side that the native player uses: it tells whether the device can decode
 * H.264 at a size, and holds the decoder's switch, output surface and size listener.
 */
public class MediaCodecDecoderLifeCycle {

    private boolean mUseMediaCodec;
    private Surface mSurface;
    private LivePlayer.LiveVideoInfoDelegate mVideoInfoDelegate;

    /**
     * Switched by the native player when it decodes through MediaCodec.
     */
    public void setUseMediaCodec(boolean useMediaCodec) {
        mUseMediaCodec = useMediaCodec;
    }

    /**
     * True when a video/avc decoder of the device takes width x height.
     */
    public boolean isSuportHightRatioDecode(int width, int height) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(type).getVideoCapabilities();
                    if (caps != null && caps.isSizeSupported(width, height)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Gives the decoder its output surface; true when it renders there, that is when decoding
     * goes through MediaCodec and a surface is given.
     */
    public boolean setMediaCodecSurface(Surface surface) {
        mSurface = surface;
        return mUseMediaCodec && surface != null;
    }

    public void setVideoInfoDelegate(LivePlayer.LiveVideoInfoDelegate delegate) {
        mVideoInfoDelegate = delegate;
    }
}
