package com.yixia.videomaster.widget.video.network;

/**
 * Plays the url on the layout's player. A null or empty url, or a null playerView, makes it do
 * nothing.
 */
public final class NetworkVideoLayout$2 implements Runnable {
    final NetworkVideoLayout layout;
    final String url;

    public NetworkVideoLayout$2(NetworkVideoLayout video_layout, String s) {
        layout = video_layout;
        url = s;
    }

    @Override
    public final void run() {
        if (url == null || "".equals(url))
            return;
        if (layout.playerView != null)
            layout.playerView.playUrl(url);
    }
}
