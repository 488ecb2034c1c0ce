// Stand-in for the share SDK's share content: title, text and link.
package com.bilibili.socialize.share.core.shareparam;

/**
 * What is shared: a title, a text and the link it points at.
 */
public abstract class BaseShareParam {
    protected String title;
    protected String content;
    protected String targetUrl;

    protected BaseShareParam(String title, String content, String targetUrl) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
