// Stand-in for the old Weibo SDK's share response.
package com.sina.weibo.sdk.api.share;

/**
 * The outcome of a share through the Weibo client: 0 done, 1 canceled, 2 failed.
 */
public class BaseResponse {
    public int errCode;
    public String errMsg;
}
