/*
 * Base for Weibo API callers that holds an app key, an Android context and an OAuth2 access token,
 * and sends authenticated asynchronous requests. A subclass calls sendRequest, which checks its
 * arguments, adds the token to the parameters and hands the call to the Weibo SDK's asynchronous
 * runner. The runner reports the outcome to the given listener.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

public abstract class AbstractWeiboApi {

    private static final String tag = AbstractWeiboApi.class.getName();

    protected String            appKey;

    protected Context           context;

    protected Oauth2AccessToken accessToken;

    public AbstractWeiboApi(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.context = context;
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    protected final void sendRequest(String url, WeiboParameters params, String httpMethod,
            RequestListener listener) {
        // A missing token, an empty URL or method, or a null listener only logs an error and drops
        // the request, so the listener is never called.
        if (accessToken == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(httpMethod)
                || listener == null) {
            LogUtil.e(tag, "Argument error!");
            return;
        }
        // Writes into the caller's params object, so the access_token entry stays in it if the
        // object is reused.
        params.put("access_token", accessToken.getToken());
        new AsyncWeiboRunner(context).requestAsync(url, params, httpMethod, listener);
    }
}
