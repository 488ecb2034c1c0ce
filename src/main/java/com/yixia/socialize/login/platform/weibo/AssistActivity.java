/*
 * A helper Activity runs Weibo SSO authorization and turns every outcome into one string broadcast
 * to this app's own package, then finishes itself. onCreate shows a loading layout, registers the
 * share API and starts authorization. The SDK's answer arrives through onActivityResult, which
 * passes it to the SsoHandler and so on to the auth callback. On success the callback stores the
 * token in shared preferences, requests the user's profile and builds a JSON result. Error,
 * cancel, invalid-token, missing-bundle and share-response paths all put their text under the same
 * extra key and call sendResultBroadcast.
 */
package com.yixia.socialize.login.platform.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import unnamed.AppConfig;
import unnamed.AuthCallback;
import unnamed.R;
import unnamed.WeiboAuthCallbackListener;
import unnamed.WeiboRequestListener;
import unnamed.WeiboUserInfoRequest;

/**
 * 辅助activity  ,用于接受 SDK 内部调用 activity 的回调,并返回最终新的回调结果
 */
public class AssistActivity extends Activity implements IWeiboHandler.Response {

    static final String TAG = AssistActivity.class.getSimpleName();

    /**
     * Only its presence is checked: a null bundle ends the flow before authorization starts.
     */
    private Bundle extrasBundle;//启动SDK传递过来的参数
    /**
     * Stays null when onCreate returns early on a missing bundle, which is why onActivityResult
     * null-checks it.
     */
    private SsoHandler ssoHandler;//授权
    private IWeiboShareAPI shareApi;
    /**
     * Shared by every result path, each of which writes the same extra key, so the receiver tells
     * success JSON from error text only by content.
     */
    Intent broadcastIntent; // final broadcast intent

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.tpsl_view_loading);

        shareApi = WeiboShareSDK.createWeiboAPI(this, AppConfig.getWeiboAppId());

        // step 1. register openApi
        shareApi.registerApp();

        broadcastIntent = new Intent("com.yixia.socialize.login.weibo_broadcast_receiver_action");

        // 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），
        // 需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
        // 执行成功，返回 true，并调用 {@link IWeiboHandler.Response#onResponse}；
        // 失败返回 false，不调用上述回调
        if (savedInstanceState != null) {
            // After the process was killed and the activity recreated, the Weibo response is read
            // again from the launching intent.
            shareApi.handleWeiboResponse(getIntent(), this);
        }

        extrasBundle = getIntent().getBundleExtra("key_of_bundle"); // 启动sdk传递过来的bundle参数
        // No authorization is attempted here, so the receiver gets the fixed "bundle null!" text
        // and the activity finishes at once.
        if (extrasBundle == null) {
            // 启动sdk的参数有错误,等不到来自sdk的授权结果,返回一个默认的结果,结束此activity
            broadcastIntent.putExtra("com.yixia.socialize.login.weibo_broadcast_receiver", "bundle null!");
            sendResultBroadcast();
            return;
        }

        // step 2. start auth
        String scopeStr = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog," + "invitation_write";
        // The scope string requests the listed permissions, and the app id and redirect URL come
        // from AppConfig.
        AuthInfo authInfo = new AuthInfo(this, AppConfig.getWeiboAppId(), AppConfig.getWeiboRedirectUrl(), scopeStr);
        ssoHandler = new SsoHandler(this, authInfo);

        WeiboAuthCallbackListener callbackListener = new WeiboAuthCallbackListener();
        callbackListener.callback = new AuthCallback() {
            // 当兆动作全部完成时，我们会收到如下回调的通知，故此可以在里面获取一些想要的信息
            @Override
            public final void onSuccess(Object values) { //bundle
                // Assumes the SDK hands back a Bundle; any other type would throw
                // ClassCastException here.
                final Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken((Bundle) values);
                // The token is saved before its validity is checked, so an expired but parseable
                // token still overwrites the stored uid and tokens.
                if (accessToken != null) {
                    // 保存授权信息
                    SharedPreferences.Editor editor = AssistActivity.this
                            .getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
                    editor.putString("uid", accessToken.getUid());
                    editor.putString("access_token", accessToken.getToken());
                    editor.putString("refresh_token", accessToken.getRefreshToken());
                    editor.putLong("expires_in", accessToken.getExpiresTime());
                    editor.commit();
                }
                if (accessToken == null || !accessToken.isSessionValid()) {
                    broadcastIntent.putExtra("com.yixia.socialize.login.weibo_broadcast_receiver", "accessToken null or invalid!");
                    sendResultBroadcast();
                    return;
                }

                // Reached only with a valid session; the profile request's own callbacks produce
                // the final broadcast.
                WeiboUserInfoRequest userInfoRequest = new WeiboUserInfoRequest(AssistActivity.this, AppConfig.getWeiboAppId(), accessToken);
                WeiboRequestListener requestListener = new WeiboRequestListener();
                requestListener.callback = new AuthCallback() {
                    @Override
                    public final void onSuccess(Object values) { // String userJsonRet
                        final String userJsonRet = ((String) values);

                        // Builds the inner fields by plain concatenation, e.g. uid 123 and token
                        // abc give "uid":"123","access_token":"abc",... A null phone number is
                        // appended as the text null inside quotes, and expires_in carries
                        // getExpiresTime as a string.
                        StringBuilder verifyData = new StringBuilder()
                                .append("\"uid\":").append("\"").append(accessToken.getUid()).append("\",")
                                .append("\"access_token\":").append("\"").append(accessToken.getToken()).append("\",")

                                .append("\"refresh_token\":").append("\"").append(accessToken.getRefreshToken()).append("\",")
                                .append("\"phone_num\":").append("\"").append(accessToken.getPhoneNum()).append("\",")
                                .append("\"expires_in\":").append("\"").append(Long.toString(accessToken.getExpiresTime())).append("\"");

                        final String verifyDataStr = verifyData.toString();
                        // Result shape is {"user_data":<profile>,"verify_data":{...}}; the profile
                        // string is inserted verbatim, so the whole result is valid JSON only if
                        // the profile text is.
                        final String resultJSONStr = "{\"user_data\":" + userJsonRet + ",\"verify_data\":{"
                                + verifyDataStr + "}}";

                        broadcastIntent.putExtra("com.yixia.socialize.login.weibo_broadcast_receiver", resultJSONStr);
                        sendResultBroadcast();
                    }

                    @Override
                    public final void onError(String errorMessage) {
                        // The request's error text is forwarded unchanged as the whole result.
                        broadcastIntent.putExtra("com.yixia.socialize.login.weibo_broadcast_receiver", errorMessage);
                        sendResultBroadcast();
                    }

                    @Override
                    public final void onCancel() {
                        broadcastIntent.putExtra("com.yixia.socialize.login.weibo_broadcast_receiver", "onCancel()");
                        sendResultBroadcast();
                    }
                };
                // The uid is parsed as a long; a non-numeric uid throws NumberFormatException
                // here, since isSessionValid does not check it.
                userInfoRequest.request(Long.parseLong(accessToken.getUid()), requestListener);
            }

            @Override
            public final void onError(String errorMessage) {
                broadcastIntent.putExtra("com.yixia.socialize.login.weibo_broadcast_receiver", errorMessage);
                sendResultBroadcast();
            }

            @Override
            public final void onCancel() {
                broadcastIntent.putExtra("com.yixia.socialize.login.weibo_broadcast_receiver", "onCancel()");
                sendResultBroadcast();
            }
        };

        // Starts SSO; the result returns via onActivityResult, so callbackListener fires only
        // after that forwarding.
        ssoHandler.authorize(callbackListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从当前应用唤起微博并进行分享后,返回到当前应用时,需要在此处调用该函数
        // 来接收微博客户端返回的数据; 执行成功,返回true,并调用onResponse()方法
        shareApi.handleWeiboResponse(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (ssoHandler != null) {
            // Without this forwarding the auth callback would never run and no broadcast would be
            // sent.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    final void sendResultBroadcast() {
        // Limits delivery to receivers inside this app, so the token-bearing JSON is not sent to
        // other packages.
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
        // 微博结果将AssistActivity发送了出去,这里就要将AssistActivity这个开来做辅助的Activity finish了
        finish();
    }

    // / [微博 SharedSDK 回调接口]对应用请求动作的回调,如分享等
    @Override
    public void onResponse(BaseResponse baseResp) {
        // 分享的状态
        switch (baseResp.errCode) {
            // Codes map to the texts shown: 0 success, 1 canceled, 2 failed, anything else unknown
            // error; each case broadcasts and finishes.
            case 0:
                broadcastIntent.putExtra("com.yixia.socialize.login.weibo_broadcast_receiver", "share success!");
                sendResultBroadcast();
                break;
            case 1:
                // 分享的状态是取消的
                broadcastIntent.putExtra("com.yixia.socialize.login.weibo_broadcast_receiver", "share canceled!");
                sendResultBroadcast();
                break;
            case 2:
                broadcastIntent.putExtra("com.yixia.socialize.login.weibo_broadcast_receiver", "share failed!");
                sendResultBroadcast();
                break;
            default:
                broadcastIntent.putExtra("com.yixia.socialize.login.weibo_broadcast_receiver", "unknown error!");
                sendResultBroadcast();
                break;
        }
    }
}
