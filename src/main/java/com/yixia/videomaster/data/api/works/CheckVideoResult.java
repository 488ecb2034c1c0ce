/*
 * Video-exists response: the shared result fields plus the check data.
 */
package com.yixia.videomaster.data.api.works;

import com.yixia.videomaster.data.Result;

public class CheckVideoResult extends Result {
    public CheckVideoData data;
}
