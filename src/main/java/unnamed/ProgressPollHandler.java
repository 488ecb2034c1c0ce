/*
 * Drives progress updates with a self-repeating message. Once a caller sends what=1, each delivery
 * calls onProgressTick and queues the next one 10 ms later, for as long as the player is playing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 播放状态下刷新进度条（每10ms）
 */
public final class ProgressPollHandler extends Handler {

    private WeakReference<PlaybackProgressListener> tickerRef;
    private WeakReference<MediaPlayerControl> playerRef;

    public ProgressPollHandler(PlaybackProgressListener ticker, MediaPlayerControl playback) {
        tickerRef = new WeakReference<>(ticker);
        playerRef = new WeakReference<>(playback);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        PlaybackProgressListener ticker = tickerRef.get();
        MediaPlayerControl player = playerRef.get();

        if (ticker != null && player != null) {
            switch (msg.what) {
                case 1:
                    if (player.isPlaying()) {//播放中则每隔10ms刷新一次进度条
                        ticker.onProgressTick();
                        // The loop ends as soon as playback stops, so resuming needs a fresh
                        // what=1. One second of playback gives at most 100 ticks. Sending what=1
                        // twice starts two parallel loops.
                        Message m = obtainMessage(1);
                        sendMessageDelayed(m, 10);//每隔10ms
                    }
                    break;
            }
        }
    }
}
