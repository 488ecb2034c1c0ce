/*
 * Dialog offering WeChat, QQ and Weibo sign-in buttons. A click launches that provider's
 * authorization and installs a provider callback that holds this fragment. It then fires the
 * matching viewCallback start hook and dismisses the dialog. The callbacks and observers later in
 * the chain read and null this fragment's viewCallback and loginListener, and use
 * profileRepository, built in onCreate, for the server login. Callers set the public fields on the
 * object from newInstance; every use is null-checked, so an unset one just drops its events.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.profile.ProfileLocalDataSource;
import com.yixia.videomaster.data.api.profile.ProfileRemoteDataSource;
import com.yixia.videomaster.data.api.profile.ProfileRepository;

/**
 * 第三方登陆页
 *
 */

public class ProfileLoginFragment extends BaseDialogFragment
        implements View.OnClickListener {

    /**
     * Log tag also used by the token observers' error logs.
     */
    static final String TAG = ProfileLoginFragment.class.getSimpleName();

    /**
     * Progress hook for the login flow. Every failure path calls onLoginEnded and then sets this to
     * null, so a later stage of the same chain cannot stop it a second time.
     */
    public LoginViewCallback viewCallback;

    /**
     * Receives the finished profile exactly once. onRegisterRequired gets the register token and
     * onLoggedIn gets the session id. The field is cleared after delivery.
     */
    public SocialLoginListener loginListener;

    /**
     * Built once in onCreate from the remote and local profile sources. Each provider callback
     * calls its login with the platform id, access token and a login type string.
     */
    ProfileRepository profileRepository;

    /**
     * Told when the dialog goes away, unless a log-in path cleared it first.
     */
    public DialogInterface.OnDismissListener onDismissListener;

    /**
     * Takes no arguments; callers configure the public fields on the returned object.
     */
    public static ProfileLoginFragment newInstance() {
        ProfileLoginFragment loginDialog = new ProfileLoginFragment();
        return loginDialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platforms' keys, which every log-in path reads from AppConfig.
        ShareSdkConfig.configureShareSdk();
        profileRepository = ProfileRepository.getInstance(
                ProfileRemoteDataSource.getInstance(),
                ProfileLocalDataSource.getInstance(getContext()));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_login, container);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Drops the title bar and makes the window background transparent, so only the layout's
        // own background shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window w = getDialog().getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A tap outside the dialog dismisses it, which also reaches onDismiss below.
        getDialog().setCanceledOnTouchOutside(true);

        TextView tvWC = (TextView) view.findViewById(R.id.tv_wechat_login);
        TextView tvQQ = (TextView) view.findViewById(R.id.tv_qq_login);
        TextView tvSina = (TextView) view.findViewById(R.id.tv_sina_login);

        tvWC.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvSina.setOnClickListener(this);
    }

    @Override
    public final void onStart() {
        // Width is 80% of the screen: a 1080 px screen gives 864 px; height follows the content.
        // The layout is set before super.onStart, which shows the dialog window.
        int screenWidth = ScreenUtils.getScreenWidth();
        Window w = getDialog().getWindow();
        w.setLayout((int) (screenWidth * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Each branch sets up its provider and then breaks to dismiss(), so the dialog closes
        // after any click, including an id that no case matches.
        switch (v.getId()) {
            case R.id.tv_wechat_login: {
                //wechat login
                WeChatApiHolder wc = new WeChatApiHolder(getActivity());
                if (WeChatApiHolder.api == null) {
                    if (WeChatApiHolder.callback != null) {
                        ((AuthCallback) WeChatApiHolder.callback).onError("createWXAPI error!");
                    }
                } else if (!WeChatApiHolder.api.isWXAppInstalled()) {
                    if (WeChatApiHolder.callback != null) {
                        ((AuthCallback) WeChatApiHolder.callback).onError("WeChat is not install!");
                    }
                }
                // Registers the app id, then sends an authorization request for the user-info
                // scope with a fixed state string. The reply reaches WeChatLoginCallback through
                // the static callback field assigned next.
                WeChatApiHolder.api.registerApp(WeChatApiHolder.appId);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "co.lujun.library.TPShareLogin_wechat_login";
                WeChatApiHolder.api.sendReq(req);
                WeChatApiHolder.callback = new WeChatLoginCallback(this, wc);
                if (viewCallback != null) {
                    // Each provider fires its own hook on launch: onWeChatLoginStarted,
                    // onQqLoginStarted and onWeiboLoginStarted.
                    viewCallback.onWeChatLoginStarted();
                }
                break;
            }
            case R.id.tv_qq_login: {
                //qq login
                QqLoginHelper qqLoginHelper = new QqLoginHelper(getActivity());
                // Starts the QQ helper activity with a type extra and listens for its result
                // broadcast on the QQ action. The receiver is registered before startActivity so
                // the reply has somewhere to land.
                qqLoginHelper.intent.putExtra("key_of_type", 4098);
                qqLoginHelper.context.registerReceiver(qqLoginHelper.receiver, new IntentFilter("com.yixia.socialize.login.qq_broadcast_receiver_action"));
                qqLoginHelper.context.startActivity(qqLoginHelper.intent);
                // The callback keeps the helper so it can release it once QQ answers.
                qqLoginHelper.callback = new QqLoginCallback(this, qqLoginHelper);
                if (viewCallback != null) {
                    viewCallback.onQqLoginStarted();
                }
                break;
            }
            case R.id.tv_sina_login: {
                //weibo login
                WeiboLoginHelper weiboLoginHelper = new WeiboLoginHelper(getActivity());
                weiboLoginHelper.intent.putExtra("key_of_type", 4098);
                // Weibo gets an empty bundle extra as well as the type extra; its callback needs
                // no helper reference.
                Bundle auth = new Bundle();
                weiboLoginHelper.intent.putExtra("key_of_bundle", auth);
                weiboLoginHelper.context.registerReceiver(weiboLoginHelper.receiver, new IntentFilter("com.yixia.socialize.login.weibo_broadcast_receiver_action"));
                weiboLoginHelper.context.startActivity(weiboLoginHelper.intent);
                weiboLoginHelper.callback = new WeiboLoginCallback(this);
                if (viewCallback != null) {
                    viewCallback.onWeiboLoginStarted();
                }
                break;
            }
        }
        dismiss();
    }

    /** True while the dialog is on screen. */
    public final boolean isShowing() {
        // getDialog() is null before the dialog exists, and that case counts as not showing.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The superclass handles the dismissal first; the optional listener then receives the same
        // dialog interface.
        super.onDismiss(dialogInterface);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialogInterface);
        }
    }
}
