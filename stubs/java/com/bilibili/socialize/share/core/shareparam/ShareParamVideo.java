// Stand-in for the share SDK's video share.
package com.bilibili.socialize.share.core.shareparam;

/**
 * A share of a video.
 */
public class ShareParamVideo extends BaseShareParam {
    private ShareVideo video;

    public ShareParamVideo(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }

    /** Sets the video. */
    public void setVideo(ShareVideo video) {
        this.video = video;
    }
}
