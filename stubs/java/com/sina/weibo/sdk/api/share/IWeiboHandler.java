// Stand-in for the old Weibo SDK's share callback.
package com.sina.weibo.sdk.api.share;

/**
 * Callbacks of the Weibo client to the sharing app.
 */
public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
