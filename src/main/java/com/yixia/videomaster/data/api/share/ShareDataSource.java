/*
 * Contract for registering a video for sharing and getting its link.
 */
package com.yixia.videomaster.data.api.share;

import unnamed.Observable;

public interface ShareDataSource {

    Observable<ShareResult> getShareResult(String video, String thumbnail, String md5, int width, int height);
}
