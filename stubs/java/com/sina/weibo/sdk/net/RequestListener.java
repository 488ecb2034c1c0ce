// Stand-in for the old Weibo SDK's request listener.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Receives the JSON reply of a Weibo API request, or its error.
 */
public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
