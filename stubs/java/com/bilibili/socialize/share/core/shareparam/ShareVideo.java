// Stand-in for the share SDK's video: its thumbnail, link and title.
package com.bilibili.socialize.share.core.shareparam;

/**
 * A video that a share points at.
 */
public class ShareVideo {
    private ShareImage thumb;
    private String videoUrl;
    private String title;

    public ShareVideo(ShareImage thumb, String videoUrl, String title) {
        this.thumb = thumb;
        this.videoUrl = videoUrl;
        this.title = title;
    }
}
