/*
 * Link and code the share endpoint returns for one shared video.
 */
package com.yixia.videomaster.data.api.share;

public class ShareData {
    public String share_url;
    public String code;
}
