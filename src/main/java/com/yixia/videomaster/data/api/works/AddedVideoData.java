/*
 * Code and share link the server returns for an added video.
 */
package com.yixia.videomaster.data.api.works;

public class AddedVideoData {
    public String code;
    public String share_url;
}
