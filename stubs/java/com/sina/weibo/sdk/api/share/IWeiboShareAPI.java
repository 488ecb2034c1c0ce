// Stand-in for the old Weibo SDK's share API.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

/**
 * Sharing through the Weibo client.
 */
public interface IWeiboShareAPI {
    boolean registerApp();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
