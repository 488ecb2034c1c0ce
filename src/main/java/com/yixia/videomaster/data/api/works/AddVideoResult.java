/*
 * Add-video response: the shared result fields plus the added video's data.
 */
package com.yixia.videomaster.data.api.works;

import com.yixia.videomaster.data.Result;

public class AddVideoResult extends Result {
    public AddedVideoData data;
}
