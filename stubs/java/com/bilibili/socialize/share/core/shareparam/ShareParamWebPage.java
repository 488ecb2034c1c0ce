// Stand-in for the share SDK's web page share.
package com.bilibili.socialize.share.core.shareparam;

/**
 * A share of a web page link with a thumbnail.
 */
public class ShareParamWebPage extends BaseShareParam {
    private ShareImage thumb;

    public ShareParamWebPage(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }

    /** Sets the thumbnail. */
    public void setThumb(ShareImage thumb) {
        this.thumb = thumb;
    }
}
