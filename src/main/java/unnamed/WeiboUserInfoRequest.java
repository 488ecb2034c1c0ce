package unnamed;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Reads a Weibo user's profile (users/show) with the signed-in token.
 */
public final class WeiboUserInfoRequest extends AbstractWeiboApi {

    private static final String USERS_SHOW_URL = "https://api.weibo.com/2/users/show.json";

    public WeiboUserInfoRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    /** Asks for the profile of the user with this uid; the JSON reply goes to listener. */
    public final void request(long uid, RequestListener listener) {
        WeiboParameters params = new WeiboParameters(appKey);
        params.put("uid", uid);
        sendRequest(USERS_SHOW_URL, params, "GET", listener);
    }
}
