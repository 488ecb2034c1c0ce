/*
 * Each construction overwrites the process-wide static WeChat app id and IWXAPI, so the last
 * instance built wins. callback is a shared static AuthCallback slot.
 */
package unnamed;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WeChatApiHolder {

    public static IWXAPI           api;

    public static String           appId;

    public static AuthCallback<String> callback;

    public WeChatApiHolder(Context context) {
        appId = AppConfig.getWeChatAppId();
        // The true argument asks the SDK to check the WeChat app's signature.
        api = WXAPIFactory.createWXAPI(context, appId, true);
    }
}
