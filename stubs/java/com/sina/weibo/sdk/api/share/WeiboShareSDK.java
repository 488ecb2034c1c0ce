// Stand-in for the old Weibo SDK's share factory: answers as the SDK does when the Weibo app is absent.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

/**
 * Makes the share API of an app. No Weibo client is installed here, so the app cannot register
 * with it and no client response ever arrives.
 */
public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }
        };
    }
}
