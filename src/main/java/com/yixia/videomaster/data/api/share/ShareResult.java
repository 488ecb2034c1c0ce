/*
 * Share response: the shared result fields plus the link data.
 */
package com.yixia.videomaster.data.api.share;

import com.yixia.videomaster.data.Result;

public class ShareResult extends Result {
    public ShareData data;
}
