/*
 * Both onCreate and onNewIntent pass the incoming intent to the shared WeChatApiHolder.api, which
 * calls back onReq or onResp on this activity. onResp reads WeChatApiHolder.callback at that
 * moment and sorts the answer into success, cancel or error. Success starts an asynchronous
 * two-step request, so the callback is held by that subscription after the activity has finished.
 * Requests run on the io scheduler and results are delivered on the main thread.
 */
package com.yixia.socialize.login.platform.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.yixia.socialize.login.platform.wechat.openapi.WXApiService;
import com.yixia.videomaster.data.api.ServiceGenerator;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import rx.schedulers.Schedulers;
import unnamed.AppConfig;
import unnamed.AuthCallback;
import unnamed.RxObserver;
import unnamed.MainThreadScheduler;
import unnamed.MapFunction;
import unnamed.Observable;
import unnamed.WeChatApiHolder;

/**
 * WeChat's callback activity (WXEntryActivity): hands the WeChat app's answer to a log-in request
 * on to WeChatApiHolder.callback and finishes. A granted log-in's code is exchanged through
 * WXApiService for the token and the user's profile, delivered as
 * {"verify_data": token reply, "user_data": user reply}. The API's base URL is the setting
 * videomaster.wechat.
 */
public class AssistActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // Finishes when no API is set up or handleIntent returns false; when it returns true,
        // finishing is left to onReq or onResp.
        if (WeChatApiHolder.api == null || !WeChatApiHolder.api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Read once here; with no callback the answer is dropped, but the activity still finishes.
        final AuthCallback<String> callback = WeChatApiHolder.callback;
        if (callback != null) {
            // Only a successful SendAuth answer carries a code; an ERR_OK of any other response
            // type falls to the error branch with its errStr.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
                requestUser(((SendAuth.Resp) resp).code, callback);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                callback.onCancel();
            } else {
                callback.onError(resp.errStr);
            }
        }
        // Runs right after requestUser subscribes, so the network exchange outlives the activity.
        finish();
    }

    private static void requestUser(String code, final AuthCallback<String> callback) {
        // The converter hands every body over as its raw string, so each service method yields
        // String values; the system property can replace the base URL.
        final WXApiService service = new Retrofit.Builder()
                .baseUrl(System.getProperty("videomaster.wechat", "https://api.weixin.qq.com/"))
                .addCallAdapterFactory(new ServiceGenerator.ObservableCallAdapterFactory())
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        return new Converter<ResponseBody, String>() {
                            @Override
                            public String convert(ResponseBody body) throws IOException {
                                return body.string();
                            }
                        };
                    }
                })
                .build()
                .create(WXApiService.class);
        // Mapping the token reply to the user request gives an observable of observables, which
        // merge flattens below.
        Observable<Observable<String>> user = service
                .getWXAccessToken(AppConfig.getWeChatAppId(), AppConfig.getWeChatAppSecret(), code, "authorization_code")
                .map(new MapFunction<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(final String token) {
                        JSONObject json;
                        try {
                            // A token reply that is not JSON ends the chain with an
                            // IllegalStateException carrying the reply text, which reaches
                            // onError.
                            json = new JSONObject(token);
                        } catch (Exception e) {
                            throw new IllegalStateException(token, e);
                        }
                        return service.getUserInfo(json.optString("access_token"), json.optString("openid"))
                                .map(new MapFunction<String, String>() {
                                    @Override
                                    public String call(String userInfo) {
                                        // Both replies are spliced in as raw text, not re-encoded;
                                        // for example token {"a":1} and user {"b":2} give
                                        // {"verify_data":{"a":1},"user_data":{"b":2}}.
                                        return "{\"verify_data\":" + token + ",\"user_data\":" + userInfo + "}";
                                    }
                                });
                    }
                });
        // merge subscribes to the inner user request as soon as the token step emits it.
        Observable.merge(user)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new RxObserver<String>() {
                    @Override
                    public void onNext(String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf gives the exception's toString, so the callback sees its
                        // class name and message.
                        callback.onError(String.valueOf(e));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
