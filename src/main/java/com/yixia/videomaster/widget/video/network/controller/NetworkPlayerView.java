/*
 * Plays a network stream through a process-wide shared player and draws it into this TextureView.
 * playUrl() installs two delegates on the shared player; their callbacks become Messages for the
 * handler field, whose switch turns event codes into changes to handling, listener calls and a
 * resize once video dimensions arrive. The static activeView weak reference remembers which
 * instance last called playUrl(), so attach and detach only install or clear delegates for that
 * instance. The control methods forward to the same shared player, and events reach this view only
 * after playUrl() has installed its delegates.
 */
package com.yixia.videomaster.widget.video.network.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import tv.garvoza.live.media.SharedStandardPlayer;
import tv.garvoza.live.media.StandardPlayer;

import unnamed.StreamPlayerListener;
import unnamed.StreamPlayerControl;

/**
 * Mirrors the state of the shared player into this TextureView: player callbacks are turned into
 * Messages and handled on the thread that built the view, where the StreamPlayerListener listener is
 * driven.
 */
public class NetworkPlayerView extends TextureView implements StreamPlayerControl {

    /**
     * True while playback is running or starting; cleared on stop, loading, reconnect, connect
     * failure, completion and pause. isPlaying() reports it.
     */
    public boolean handling;
    /**
     * Last URL given to playUrl(); replay() restarts with it. It stays null until playUrl() runs.
     */
    String videoUrl;

    /**
     * May stay null, since every call site checks it first. Assign it before playUrl() to receive
     * the first onStreamStarting().
     */
    public StreamPlayerListener listener;
    private DisplayMetrics displayMetrics;
    private final String tag = "mag";
    private final String tagName = NetworkPlayerView.class.getSimpleName();
    /**
     * Static, so it is shared by every instance: it holds whichever view most recently called
     * playUrl(). Being weak, it does not keep a removed view alive.
     */
    private static WeakReference<NetworkPlayerView> activeView;
    /**
     * Kept so onAttachedToWindow() can put the same delegates back on the shared player after a
     * detach cleared them; both stay null until playUrl() runs.
     */
    private StandardPlayer.StandardPlayerDelegate playerDelegate;
    private StandardPlayer.LiveVideoInfoDelegate videoInfoDelegate;

    public NetworkPlayerView(Context context) {
        this(context, null);
    }

    /**
     * Does not touch the shared player; nothing is bound to it until playUrl().
     */
    public NetworkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayMetrics = getResources().getDisplayMetrics();
    }

    /**
     * Steps run in order: new delegates replace whatever the shared player held, activeView and
     * the render view are set, buffering is configured, and only then is playback started. Each
     * call builds fresh delegate objects, so an earlier view stops getting callbacks.
     */
    public final void playUrl(String url) {
        videoUrl = url;
        handling = true;
        playerDelegate = new StandardPlayer.StandardPlayerDelegate() {
            @Override
            public void onNetStatisticsCallback(int event, String description) {
                // Callbacks may arrive on the player's own thread, so they are re-posted to the
                // handler instead of touching the view or the listener here. what carries the raw
                // event code, matched against the constants below; handleMessage() never reads the
                // bundle.
                Message message = new Message();
                Bundle bundle = new Bundle();
                // the description is used as its own key
                bundle.putString(description, description);
                message.setData(bundle);
                message.what = event;
                handler.sendMessage(message);
            }

            @Override
            public void onLogCallback(int level, String content) {
                new StringBuilder("onLogCallback level : ").append(level).append(" msg: ").append(content);
            }

            @Override
            public void onEventCallback(int event, String description) {
                // Uses the same path as onNetStatisticsCallback, so an event code from either
                // callback lands in the same switch case.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString(description, description);
                message.setData(bundle);
                message.what = event;
                handler.sendMessage(message);
            }

            @Override
            public void onPlayerAudioInfoCallback(int sampleRate, int channel) {
                new StringBuilder("onPlayerAudioInfoCallback  sampleRate: ").append(sampleRate).append(" channels: ").append(channel);
            }

            @Override
            public void onPlayerAudioDataCallback(byte[] audioData, int bufLen) {

            }
        };
        SharedStandardPlayer.getSharedInstance().setDelegate(playerDelegate);

        videoInfoDelegate = new StandardPlayer.LiveVideoInfoDelegate() {
            @Override
            public void OnVideoInfoCallback(int width, int height) {
                // Width and height travel in arg1 and arg2, and what is set to
                // EVENT_PLAYER_VIDEO_WH, so resizeVideoSurface() runs on the handler's thread,
                // where layout changes are allowed.
                Message message = new Message();
                message.arg1 = width;
                message.arg2 = height;
                message.what = EVENT_PLAYER_VIDEO_WH;
                handler.sendMessage(message);
            }
        };
        SharedStandardPlayer.getSharedInstance().setVideoInfoDelegate(videoInfoDelegate);

        // Recorded before rendering starts, so attach and detach treat this instance as the owner
        // of the shared player from here on.
        activeView = new WeakReference<NetworkPlayerView>(this);
        // Hands this TextureView to the shared player as its render target.
        SharedStandardPlayer.getSharedInstance().setUIVIew(this);
        // 设置buffer时间
        SharedStandardPlayer.getSharedInstance().setBufferTime(200);
        // 设置最大buffer时间
        SharedStandardPlayer.getSharedInstance().setMaxBufferTime(6000);
        SharedStandardPlayer.getSharedInstance().setLogLevel(1);
        // onStreamStarting() runs right after the start request, before any status event arrives.
        SharedStandardPlayer.getSharedInstance().startPlay(url);
        if (listener != null) {
            listener.onStreamStarting();
        }
    }

    /**
     * Created at field initialization with no explicit Looper. Codes with no matching case reach
     * default and are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            new StringBuilder("event:all-------").append(msg.what);
            // Example: a connect failure (1002) sets handling to false, then the listener gets
            // onStreamBuffering(false) followed by onStreamFailed().
            switch (msg.what) {
                case EVENT_PLAYER_STATUS_BEGIN:
                    if (listener != null) {
                        // onStreamBuffering(true) marks waiting states (begin, loading, connecting, empty
                        // buffer); onStreamBuffering(false) follows once data flows or the attempt ends.
                        listener.onStreamBuffering(true);
                    }
                    new StringBuilder("onNetStatistics 准备播放  event ").append(msg.what);
                    break;
                // Sets handling back to true whatever cleared it earlier, including pause().
                case EVENT_PLAYER_STATUS_PLAY:
                    new StringBuilder("onNetStatistics 开始播放  event ").append(msg.what);
                    handling = true;
                    if (listener != null) {
                        listener.onStreamBuffering(false);
                        listener.onStreamStarted();
                    }
                    break;
                // Only the flag changes; the listener is not told.
                case EVENT_PLAYER_STATUS_STOP:
                    new StringBuilder("onNetStatistics 播放结束  event ").append(msg.what);
                    handling = false;
                    break;
                // While the player rebuffers, isPlaying() reports false; LOADED below sets it back
                // to true.
                case EVENT_PLAYER_STATUS_LOADING:
                    handling = false;
                    if (listener != null) {
                        listener.onStreamBuffering(true);
                    }
                    break;
                case EVENT_PLAYER_STATUS_LOADED:
                    handling = true;
                    if (listener != null) {
                        listener.onStreamBuffering(false);
                    }
                    break;
                case EVENT_PLAYER_STATUS_RECONNECT:
                    new StringBuilder("onNetStatistics 播放失败 event ").append(msg.what);
                    handling = false;
                    if (listener != null) {
                        listener.onStreamBuffering(false);
                        // Reconnect and connect failure both hand recovery to the listener through
                        // onStreamFailed().
                        listener.onStreamFailed();
                    }
                    break;
                case EVENT_PLAYER_STATUS_CONNECT_SUCCESS:
                    new StringBuilder("onNetStatistics 连接成功 event ").append(msg.what);
                    if (listener != null) {
                        listener.onStreamBuffering(false);
                    }
                    break;
                case EVENT_PLAYER_CONNECTING:
                    new StringBuilder("event:").append(msg.what).append(" 正在连接视频");
                    if (listener != null) {
                        listener.onStreamBuffering(true);
                    }
                    break;
                case EVENT_PLAYER_CONNECT_SUCCESS:
                    new StringBuilder("event:").append(msg.what).append(" 视频连接成功");
                    if (listener != null) {
                        listener.onStreamBuffering(false);
                    }
                    break;
                case EVENT_PLAYER_CONNECT_FAILED:
                    new StringBuilder("event:").append(msg.what).append("视频连接失败 流地址不存在，或者本地网络无法和服务端通信");
                    handling = false;
                    if (listener != null) {
                        listener.onStreamBuffering(false);
                        listener.onStreamFailed();
                    }
                    break;
                // This case and several below, such as break-off, not-init, open-url timeout,
                // buffer-buffering and audio-unplay, only format a description and change neither
                // handling nor the listener.
                case EVENT_PLAYER_RECONNECT:
                    new StringBuilder("event:").append(msg.what).append(" 自动重连总开关");
                    break;
                case EVENT_PLAYER_STOP_FORCED:
                    if (listener != null) {
                        listener.onStreamBuffering(false);
                    }
                    new StringBuilder("event:").append(msg.what).append(" 视频播放强制结束");
                    break;
                case EVENT_PLAYER_BREAK_OFF:
                    new StringBuilder("event:").append(msg.what).append(" 播放中途网络异常");
                    break;
                case EVENT_PLAYER_NOT_INIT:
                    new StringBuilder("event:").append(msg.what).append(" 播放器初始化失败，极端情况下发生");
                    break;
                case EVENT_PLAYER_OPEN_URL_TIMEOUT:
                    new StringBuilder("event:").append(msg.what).append(" 播放地址一定时间内打不开，返回404或者其它");
                    break;
                case EVENT_PLAYER_RTMP_BUFFER_EMPTY:
                    if (listener != null) {
                        listener.onStreamBuffering(true);
                    }
                    new StringBuilder("event:").append(msg.what).append(" NetStream.Buffer.Empty");
                    break;
                case EVENT_PLAYER_RTMP_BUFFER_BUFFERING:
                    new StringBuilder("event:").append(msg.what).append(" NetStream.Buffer.Buffering");
                    break;
                case EVENT_PLAYER_RTMP_BUFFER_FULL:
                    if (listener != null) {
                        listener.onStreamBuffering(false);
                    }
                    new StringBuilder("event:").append(msg.what).append(" 视频缓冲区满");
                    break;
                case EVENT_PLAYER_AUDIO_UNPLAY:
                    new StringBuilder("event:").append(msg.what).append(" 音频缓冲区满");
                    break;
                case EVENT_PLAYER_VIDEO_WH:
                    resizeVideoSurface(msg.arg1, msg.arg2);
                    new StringBuilder("视频宽高: ").append(msg.arg1).append(" , ").append(msg.arg2);
                    break;
                case EVENT_PLAYER_VIDEO_FULL_DURATION:
                    // The returned duration is not stored; callers read it through
                    // getDurationSeconds().
                    SharedStandardPlayer.getSharedInstance().getDurationForSecond();
                    new StringBuilder("event:").append(msg.what).append(" 视频总时长");
                    break;
                case EVENT_PLAYER_VIDEO_SCALE_PROGRESS:
                    if (listener != null) {
                        // The position is read from the player when the message is handled, not
                        // when the event fired, so it can be slightly later.
                        float v = SharedStandardPlayer.getSharedInstance().getCurrentTimeStampForSecond();
                        new StringBuilder("event:").append(msg.what).append(" 当前进度：").append(v);
                        listener.onStreamProgress(v);
                    }
                    break;
                // Reports a pause to the listener but leaves handling unchanged; only the pause()
                // method clears it on this path.
                case EVENT_PLAYER_VIDEO_STOP:
                    new StringBuilder("event:").append(msg.what).append(" 视频播放暂停");
                    if (listener != null) {
                        listener.onStreamPaused();
                    }
                    break;
                case EVENT_PLAYER_VIDEO_COMPLETED:
                    handling = false;
                    if (listener != null) {
                        listener.onStreamCompleted();
                    }
                    new StringBuilder("event:").append(msg.what).append(" 视频播放结束");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Status codes occupy 0 to 6 and player events start at 1000; msg.what is compared against
     * these. EVENT_PLAYER_VIDEO_WH is also the code the video info delegate assigns itself.
     */
    public static final int EVENT_PLAYER_STATUS_BEGIN = 0;
    public static final int EVENT_PLAYER_STATUS_PLAY = 1;
    public static final int EVENT_PLAYER_STATUS_STOP = 2;
    public static final int EVENT_PLAYER_STATUS_LOADING = 3;
    public static final int EVENT_PLAYER_STATUS_LOADED = 4;
    public static final int EVENT_PLAYER_STATUS_RECONNECT = 5;
    public static final int EVENT_PLAYER_STATUS_CONNECT_SUCCESS = 6;

    public static final int EVENT_PLAYER_CONNECTING = 1000;
    public static final int EVENT_PLAYER_CONNECT_SUCCESS = 1001;
    public static final int EVENT_PLAYER_CONNECT_FAILED = 1002;
    public static final int EVENT_PLAYER_RECONNECT = 1003;
    public static final int EVENT_PLAYER_STOP_FORCED = 1004;
    public static final int EVENT_PLAYER_BREAK_OFF = 1005;
    public static final int EVENT_PLAYER_NOT_INIT = 1006;
    public static final int EVENT_PLAYER_OPEN_URL_TIMEOUT = 1007;

    public static final int EVENT_PLAYER_RTMP_BUFFER_EMPTY = 1100;
    public static final int EVENT_PLAYER_RTMP_BUFFER_BUFFERING = 1101;
    public static final int EVENT_PLAYER_RTMP_BUFFER_FULL = 1102;
    public static final int EVENT_PLAYER_AUDIO_UNPLAY = 1103;
    public static final int EVENT_PLAYER_VIDEO_WH = 1204;
    public static final int EVENT_PLAYER_VIDEO_FULL_DURATION = 1205;
    public static final int EVENT_PLAYER_VIDEO_SCALE_PROGRESS = 1305;
    public static final int EVENT_PLAYER_VIDEO_STOP = 1306;
    public static final int EVENT_PLAYER_VIDEO_COMPLETED = 1308;

    /**
     * Example: a view 1080 wide and a 640x360 video give 360 * 1080 / 640 = 607.5, truncated to
     * 607. Before layout, getWidth() is 0, so both width and height become 0. The view must
     * already have layout params.
     */
    private void resizeVideoSurface(int width, int height) {
        /* keep the view width and scale the height to the video's aspect ratio */
        int viewWidth = getWidth();
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = viewWidth;
        params.height = (int) ((float) height * viewWidth / width);
        setLayoutParams(params);
    }

    @Override
    public final void resume() {
        // Resumes the paused stream rather than starting a new one; pause() is the matching
        // pause.
        SharedStandardPlayer.getSharedInstance().resumePlay();
        // The flag is set at once, before any player event confirms that playback resumed.
        handling = true;
        if (listener != null) {
            listener.onStreamStarting();
        }
    }

    @Override
    public final void replay() {
        // Set before the delayed restart, so isPlaying() is true during the 200 ms gap.
        handling = true;
        // The restart is skipped only when videoUrl equals the empty string.
        if (!"".equals(videoUrl)) {
            SharedStandardPlayer.getSharedInstance().stopPlay();
            // This Handler binds to the calling thread's Looper, so replay() must run on a
            // thread that has one. The 200 ms delay separates stopPlay() from the new playUrl().
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playUrl(videoUrl);
                    if (listener != null) {
                        // onStreamStarting() is called here as well as inside playUrl(), so the listener sees
                        // it twice on this path.
                        listener.onStreamStarting();
                        // Seeks to 0.001 rather than 0, the same substitution seekToFraction()
                        // applies.
                        SharedStandardPlayer.getSharedInstance().seek(0.001f);
                    }
                }
            }, 200);
        }
    }

    @Override
    public final void pause() {
        // Pauses without releasing the stream, so resume() can resume from the same position.
        handling = false;
        // Unlike the other control methods, this one checks the shared instance for null before
        // calling it.
        if (SharedStandardPlayer.getSharedInstance() != null) {
            SharedStandardPlayer.getSharedInstance().pausePlay();
        }
        if (listener != null) {
            listener.onStreamPaused();
        }
    }

    @Override
    public final void seekToFraction(float fraction) {
        // Only an exact 0 is replaced; other values such as 0.5, negatives or values above 1 go to
        // seek() unchanged.
        if (fraction == 0) fraction = 0.001f;
        SharedStandardPlayer.getSharedInstance().seek(fraction);
    }

    @Override
    public final float getDurationSeconds() {
        // Read live from the shared player on each call; nothing is cached in this view.
        return SharedStandardPlayer.getSharedInstance().getDurationForSecond();
    }

    @Override
    public final float getPositionSeconds() {
        return SharedStandardPlayer.getSharedInstance().getCurrentTimeStampForSecond();
    }

    @Override
    public final boolean isPlaying() {
        // Reflects the local flag that the events and control calls maintain. isRunning() asks the
        // shared player's isStart() instead, so the two can differ while messages are still
        // queued.
        return handling;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores delegates only if this view made the latest playUrl() call, so a newer view's
        // delegates are never overwritten by an older one coming back.
        if (playerDelegate != null && activeView != null && activeView.get() == this) {
            SharedStandardPlayer.getSharedInstance().setDelegate(playerDelegate);
            SharedStandardPlayer.getSharedInstance().setVideoInfoDelegate(videoInfoDelegate);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears delegates only when this view is the active one, so detaching an older view
        // cannot cut off callbacks meant for a newer one. Playback itself is not stopped here.
        if (activeView != null && activeView.get() == this) {
            SharedStandardPlayer.getSharedInstance().setDelegate(null);
            SharedStandardPlayer.getSharedInstance().setVideoInfoDelegate(null);
        }
    }

    @Override
    public final boolean isRunning() {
        // Asks the shared player directly rather than using the handling flag.
        return SharedStandardPlayer.getSharedInstance().isStart();
    }
}
