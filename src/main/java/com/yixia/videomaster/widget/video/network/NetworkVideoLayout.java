/*
 * Builds the video container. The constructor inflates its layout into this frame and finds the
 * player view, controller panel and cover image. It makes the panel the player's event listener,
 * hands the player to the panel as its control source, and installs a callback through which the
 * panel shows or removes the cover. fitViewToRatio sizes any given view to the screen width, with
 * a height taken from a width-to-height ratio. PlayUrlTask is a Runnable that passes a non-empty
 * URL to this layout's player view.
 */
package com.yixia.videomaster.widget.video.network;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.video.network.controller.NetworkPlayerControllerPanel;
import com.yixia.videomaster.widget.video.network.controller.NetworkPlayerView;

import unnamed.ControllerStateListener;
import unnamed.CoverVisibilityListener;
import unnamed.ScreenUtils;

/**
 * Hosts the cover image, the player view and its controller panel. The panel's cover visibility
 * listener shows the cover when showCover is true and removes it when false.
 */
public class NetworkVideoLayout extends FrameLayout {
    // 载入网络图片
    public SimpleDraweeView coverView;
    /**
     * 播放器与控制器
     */
    public NetworkPlayerView playerView;
    public NetworkPlayerControllerPanel controllerPanel;
    public ControllerStateListener playListener;

    public NetworkVideoLayout(Context context) {
        this(context, null);
    }

    public NetworkVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this frame as the root, the inflated layout is attached to it and the frame itself
        // is returned, so the lookups below search this frame's children.
        View contentView = inflate(getContext(), R.layout.video_container_framelayout, this);
        playerView = (NetworkPlayerView) contentView.findViewById(R.id.vedio_view);
        controllerPanel = (NetworkPlayerControllerPanel) contentView.findViewById(R.id.video_control_layout);
        // 播放器持有控制器，控制器以播放器作为计时源
        playerView.listener = controllerPanel;
        // Needs the assignment above first, since the call goes through
        // playerView.controllerPanel. It also relies on the panel's onFinishInflate having run
        // during inflate, because attachPlayer uses the seek bar panel found there.
        playerView.listener.attachPlayer(playerView);
        coverView = (SimpleDraweeView) contentView.findViewById(R.id.iv_cover);
        // The callback reads the coverView field when it runs, so it acts on the cover image found
        // just above.
        controllerPanel.visibilityListener = new CoverVisibilityListener() {
            @Override
            public final void onCoverVisibilityChanged(boolean showCover) {
                if (showCover) {
                    coverView.setVisibility(View.VISIBLE);
                } else {
                    coverView.setVisibility(View.GONE);
                }
            }
        };
        controllerPanel.videoListener = playListener;
    }

    /**
     * 调整图片的显示比例
     */
    public final void fitViewToRatio(View view, int width, int height) {
        // Width always becomes the screen width and height follows the ratio. For example, a
        // 1280x720 source on a 1080-pixel-wide screen gives 1080 / 1.777… ≈ 607.5, truncated to
        // 607.
        int newWidth;
        int newHeight;
        // 兼容不是 16:9 的图片
        if (width == 0 || height == 0) {
            // With a missing dimension no ratio exists, so the height falls back to this layout's
            // current height, which is 0 if it has not been laid out yet.
            newWidth = ScreenUtils.getScreenWidth();
            newHeight = getHeight();
        } else {
            newWidth = ScreenUtils.getScreenWidth();
            // Despite its name, this holds the new height in pixels: the screen width divided by
            // width/height.
            float ratio = newWidth * 1.0f / ((float) width / (float) height);
            newHeight = (int) (ratio);
        }

        // The view must already carry layout params; a view without them gives null here and the
        // next line throws.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = newWidth;
        params.height = newHeight;
        view.setLayoutParams(params);
    }

    /**
     * Captures a layout and a URL so that playback can be started later by whatever runs this
     * Runnable.
     */
    public static final class PlayUrlTask implements Runnable {
        final NetworkVideoLayout layout;
        final String url;

        public PlayUrlTask(NetworkVideoLayout layout, String url) {
            this.layout = layout;
            this.url = url;
        }

        @Override
        public final void run() {
            // Null or empty URLs are ignored without touching the player.
            if (url == null || "".equals(url))
                return;
            if (layout.playerView != null)
                layout.playerView.playUrl(url);
        }
    }
}
